/*
 * Handles /govadmin for senders holding novaterra.admin, covering forcing a player's rank,
 * deleting or showing a territory by name, and reloading config. A rank change is applied in three
 * places: the cached PlayerData, the repository, and LuckPerms through RankManager. Deleting a
 * territory removes its protection region, deletes the database rows that reference it before the
 * territory row itself, demotes the owner to HUNTER and invalidates the visual cache. Every reply
 * carries the configured prefix and is parsed for & colour codes.
 */
package com.tornebex.commands;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.PlayerData;
import com.tornebex.database.TerritoryData;
import com.tornebex.rank.RankType;

import java.sql.SQLException;
import java.util.Arrays;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminCommand implements CommandExecutor {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final GovernmentPlugin plugin;

    public AdminCommand(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The permission check comes before any argument is read, and every path returns true, so
        // Bukkit never prints the usage text.
        if (!sender.hasPermission("novaterra.admin")) {
            sender.sendMessage(LEGACY.deserialize("&cNo permission."));
            return true;
        }

        if (args.length == 0) { sendHelp(sender); return true; }

        // Lower-casing makes subcommands case-insensitive, for example "SetRank" matches
        // "setrank".
        switch (args[0].toLowerCase()) {
            case "setrank" -> {
                if (args.length < 3) { send(sender, "&7Usage: /govadmin setrank <player> <rank>"); return true; }
                Player target = sender.getServer().getPlayer(args[1]);
                if (target == null) { send(sender, "&cPlayer not online."); return true; }
                try {
                    // The rank name is upper-cased before valueOf, so "baron" becomes BARON; an
                    // unknown name throws IllegalArgumentException, which the catch below turns
                    // into a message.
                    RankType rank = RankType.valueOf(args[2].toUpperCase());
                    PlayerData pd = plugin.getPlayerCache().get(target.getUniqueId());
                    // Only a cached player is changed; without a cache entry nothing is written to
                    // the repository or to LuckPerms.
                    if (pd != null) {
                        pd.setRank(rank);
                        plugin.getPlayerRepository().updateRank(target.getUniqueId(), rank);
                        plugin.getRankManager().promoteRank(target.getUniqueId(), rank);
                        send(sender, "&aSet &e" + target.getName() + "'s &arank to &e" + rank.getDisplayName());
                    } else {
                        send(sender, "&cPlayer data not in cache. Player must be online.");
                    }
                } catch (IllegalArgumentException e) {
                    send(sender, "&cInvalid rank. Use: NOMAD, HUNTER, BARON, COUNT");
                }
            }
            case "reload" -> {
                // JavaPlugin.reloadConfig rereads config.yml into getConfig(); nothing else is
                // called here.
                plugin.reloadConfig();
                send(sender, "&aConfig reloaded.");
            }
            case "territory" -> {
                if (args.length < 3) { send(sender, "&7Usage: /govadmin territory <delete|info> <name>"); return true; }
                // All words from the third argument on form the name, so "/govadmin territory info
                // New Haven" looks up "New Haven". An action word other than delete or info then
                // matches neither branch below and sends nothing.
                String name = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                TerritoryData terr = plugin.getTerritoryManager().getTerritoryByName(name);
                if (terr == null) { send(sender, "&cTerritory not found: " + name); return true; }

                if (args[1].equalsIgnoreCase("delete")) {
                    // Remove the protection region and the DB entries
                    World world = Bukkit.getWorld(terr.getWorldName());
                    // The region is removed only when its world is loaded and the region service
                    // reports itself available; otherwise only the database rows go.
                    if (world != null && plugin.getRegionService().isAvailable()) {
                        plugin.getRegionService().deleteRegion(terr.getRegionId(), world);
                    }
                    try {
                        // The member, request and invite rows are deleted before the territory
                        // row. An SQLException returns here, before the owner is demoted or the
                        // cache is invalidated.
                        plugin.getDatabaseManager().execute("DELETE FROM territory_members WHERE territory_id=?", terr.getId());
                        plugin.getDatabaseManager().execute("DELETE FROM territory_join_requests WHERE territory_id=?", terr.getId());
                        plugin.getDatabaseManager().execute("DELETE FROM territory_invites WHERE territory_id=?", terr.getId());
                        plugin.getDatabaseManager().execute("DELETE FROM territories WHERE id=?", terr.getId());
                    } catch (SQLException ex) { send(sender, "&cDB error: " + ex.getMessage()); return true; }

                    // The owner is demoted to HUNTER with no territory. The cache is updated only
                    // when an entry exists, but the repository and LuckPerms are updated either
                    // way.
                    if (terr.getOwnerUuid() != null) {
                        PlayerData baronPd = plugin.getPlayerCache().get(terr.getOwnerUuid());
                        if (baronPd != null) {
                            baronPd.setTerritoryId(null);
                            baronPd.setRank(RankType.HUNTER);
                        }
                        plugin.getPlayerRepository().updateTerritory(terr.getOwnerUuid(), null);
                        plugin.getPlayerRepository().updateRank(terr.getOwnerUuid(), RankType.HUNTER);
                        plugin.getRankManager().promoteRank(terr.getOwnerUuid(), RankType.HUNTER);
                    }

                    // Invalidated only after the database rows are gone.
                    plugin.getVisualManager().invalidateCache();
                    send(sender, "&aTerritory &e" + terr.getName() + " &adeleted.");

                } else if (args[1].equalsIgnoreCase("info")) {
                    send(sender, "&6Territory: " + terr.getName());
                    send(sender, "&7ID: " + terr.getId() + " | Region: " + terr.getRegionId());
                    send(sender, "&7World: " + terr.getWorldName());
                    send(sender, "&7Pos1: (" + terr.getPos1X() + "," + terr.getPos1Z() + ") Pos2: (" + terr.getPos2X() + "," + terr.getPos2Z() + ")");
                }
            }
            default -> sendHelp(sender);
        }

        return true;
    }

    private void sendHelp(CommandSender sender) {
        send(sender, "&6Novaterra Admin Commands:");
        send(sender, "&e/govadmin setrank <player> <rank> &8— &7Force set a rank");
        send(sender, "&e/govadmin territory delete <name> &8— &7Delete a territory");
        send(sender, "&e/govadmin territory info <name> &8— &7Show territory details");
        send(sender, "&e/govadmin reload &8— &7Reload config");
    }

    private void send(CommandSender s, String msg) {
        // The prefix is joined before deserializing, so & codes inside the prefix are rendered
        // too.
        s.sendMessage(LEGACY.deserialize(plugin.getConfigManager().getPrefix() + msg));
    }
}
