// Stand-in for Paper's org.bukkit.command.CommandExecutor: only what NovaterraGovernment calls.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
