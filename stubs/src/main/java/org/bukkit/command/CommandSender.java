// Stand-in for Paper's org.bukkit.command.CommandSender: only what NovaterraGovernment calls.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public interface CommandSender {

    void sendMessage(String message);

    void sendMessage(Component message);

    boolean hasPermission(String permission);

    Server getServer();
}
