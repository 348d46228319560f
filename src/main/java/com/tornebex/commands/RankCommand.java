/*
 * Handles /rank for players, showing a rank and mob and animal kill counts taken from the player
 * cache. Holders of novaterra.admin may name another online player; everyone else always sees
 * their own data.
 */
package com.tornebex.commands;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.PlayerData;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RankCommand implements CommandExecutor {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final GovernmentPlugin plugin;

    public RankCommand(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage("Player-only command."); return true; }

        Player target = player;
        // A non-admin's argument is ignored. An admin naming a player who isn't found also gets
        // their own data, with no error message.
        if (args.length >= 1 && player.hasPermission("novaterra.admin")) {
            Player found = player.getServer().getPlayer(args[0]);
            if (found != null) target = found;
        }

        PlayerData pd = plugin.getPlayerCache().get(target.getUniqueId());
        // Reached when the target has no cache entry, since nothing here loads data from the
        // database.
        if (pd == null) { send(player, "&cData not available for that player."); return true; }

        // Only the heading differs between self and other; the kill line is the same for both.
        if (target.equals(player)) {
            send(player, "&7Your rank: &e" + pd.getRank().getDisplayName());
        } else {
            send(player, "&e" + target.getName() + "'s &7rank: &e" + pd.getRank().getDisplayName());
        }
        send(player, "&7Mob kills: &e" + pd.getMobKills() + " &7| Animal kills: &e" + pd.getAnimalKills());
        return true;
    }

    private void send(Player p, String msg) {
        p.sendMessage(LEGACY.deserialize(plugin.getConfigManager().getPrefix() + msg));
    }
}
