// Stand-in for Paper's org.bukkit.command.Command: only what NovaterraGovernment calls.
package org.bukkit.command;

public class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
