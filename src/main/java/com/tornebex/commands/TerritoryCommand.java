/*
 * Handles the /territory command for players. With no arguments it opens the territory menu;
 * otherwise it dispatches on the lower-cased first argument to the wand manager, the territory
 * manager or the local tax handler, and any unknown word falls back to the help text. Subcommands
 * that take a name join every argument after the first with single spaces, so names of several
 * words reach the territory manager intact. Each message goes through send, which adds the
 * configured prefix and parses ampersand colour codes. Tab completion covers only the first
 * argument.
 */
package com.tornebex.commands;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.TerritoryData;
import com.tornebex.territory.TerritoryManager;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TerritoryCommand implements CommandExecutor, TabCompleter {

    /**
     * Turns ampersand colour codes such as &7 or &c in the message strings into Adventure
     * components.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();
    /**
     * Only tab completion reads this list; the switch in onCommand names its cases separately, so
     * a new subcommand has to be added in both places.
     */
    private static final List<String> SUBCOMMANDS = List.of("wand", "create", "invite", "accept", "deny", "join", "tax");

    private final GovernmentPlugin plugin;

    public TerritoryCommand(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Every branch below needs a Player, so the console and other senders are stopped before
        // any player call; returning true keeps Bukkit from printing the command's usage text.
        if (!(sender instanceof Player player)) { sender.sendMessage("Player-only command."); return true; }

        if (args.length == 0) { plugin.getGuiFactory().openTerritoryMenu(player); return true; }

        TerritoryManager tm = plugin.getTerritoryManager();
        // Only the subcommand word is lower-cased; later arguments keep their case, so "/territory
        // CREATE Oakvale" still passes "Oakvale".
        switch (args[0].toLowerCase()) {
            case "wand" -> plugin.getWandManager().giveWand(player);
            case "create" -> {
                if (args.length < 2) { send(player, "&7Usage: /territory create <name>"); return true; }
                // Everything after "create" becomes the name, e.g. args {create, New, Haven} gives
                // "New Haven"; this command does no name checks of its own and leaves them to the
                // territory manager.
                tm.createTerritory(player, joinFrom(args));
            }
            case "invite" -> {
                if (args.length < 2) { send(player, "&7Usage: /territory invite <player>"); return true; }
                // A player who cannot be resolved here yields null, and the command ends with a
                // message instead of reaching the manager.
                Player target = player.getServer().getPlayer(args[1]);
                if (target == null) { send(player, "&cPlayer not online."); return true; }
                tm.inviteCitizen(player, target);
            }
            case "accept" -> tm.acceptInvite(player);
            case "deny" -> tm.denyInvite(player);
            case "join" -> {
                if (args.length < 2) { send(player, "&7Usage: /territory join <name>"); return true; }
                tm.submitJoinRequest(player, joinFrom(args));
            }
            case "tax" -> setTax(player, args);
            default -> sendHelp(player);
        }
        // True even after a usage message, so Bukkit never adds its own usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Only the first word is completed; player names or rates in later positions get an empty
        // list.
        if (args.length != 1) return List.of();
        // Prefix match on the lower-cased input, e.g. "IN" yields [invite] and "" yields all seven
        // subcommands.
        return SUBCOMMANDS.stream().filter(s -> s.startsWith(args[0].toLowerCase())).toList();
    }

    /**
     * The owner lookup by UUID comes before parsing, so a player who owns no territory is refused
     * even when the rate is valid.
     */
    private void setTax(Player player, String[] args) {
        if (args.length < 2) { send(player, "&7Usage: /territory tax <rate>"); return; }
        TerritoryData terr = plugin.getTerritoryManager().getTerritoryByOwner(player.getUniqueId());
        if (terr == null) { send(player, "&cOnly the Baron of a territory can set its tax rate."); return; }
        double rate;
        try {
            rate = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            // A non-number becomes -1 so it falls into the same out-of-range message as a real
            // negative rate.
            rate = -1;
        }
        // Written as a negated conjunction so NaN, which fails both comparisons, is refused too;
        // "Infinity" parses but fails the upper bound. Example: "12.5" passes and is stored as
        // 12.5, while "150" is refused.
        if (!(rate >= 0 && rate <= 100)) { send(player, "&cThe tax rate must be a number from 0 to 100."); return; }
        plugin.getTerritoryManager().setTaxRate(terr.getId(), rate);
        // The rate is printed with Double's string form, so an input of "15" is shown as 15.0%.
        send(player, "&aTax rate of &6" + terr.getName() + " &aset to &e" + rate + "%&a.");
    }

    private String joinFrom(String[] args) {
        // Callers check that a second argument exists first; with only one argument this would
        // give an empty string.
        return String.join(" ", Arrays.copyOfRange(args, 1, args.length));
    }

    private void sendHelp(Player player) {
        send(player, "&6Territory Commands:");
        send(player, "&e/territory &8— &7Open the territory menu");
        send(player, "&e/territory wand &8— &7Get the Planning Wand");
        send(player, "&e/territory create <name> &8— &7Found a territory on your selection");
        send(player, "&e/territory invite <player> &8— &7Invite a citizen");
        send(player, "&e/territory accept &8| &edeny &8— &7Answer an invitation");
        send(player, "&e/territory join <name> &8— &7Request citizenship");
        send(player, "&e/territory tax <rate> &8— &7Set your territory's tax rate");
    }

    private void send(Player p, String msg) {
        // The prefix is fetched from the config manager for each message rather than kept in this
        // class.
        p.sendMessage(LEGACY.deserialize(plugin.getConfigManager().getPrefix() + msg));
    }
}
