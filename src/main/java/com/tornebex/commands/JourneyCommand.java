/*
 * Handles the command that opens a player's profile menu: a console or other non-player sender
 * gets only a refusal message, and a player gets the profile menu from the plugin's GUI factory.
 */
package com.tornebex.commands;

import com.tornebex.GovernmentPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class JourneyCommand implements CommandExecutor {

    private final GovernmentPlugin plugin;

    public JourneyCommand(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage("Player-only command."); return true; }
        plugin.getGuiFactory().openProfile(player);
        // Returning true in both branches keeps Bukkit from sending the command's usage text back
        // to the sender.
        return true;
    }
}
