/*
 * Creates the planning wand item and keeps one selection session per player UUID. giveWand adds
 * the wand to the inventory and starts a fresh session. WandListener then uses isWand, hasSession
 * and getSession to record clicks into that session. cancelSession ends the session and takes one
 * wand back out of the inventory.
 */
package com.tornebex.territory;

import com.tornebex.GovernmentPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Manages the planning wand item and active wand selection sessions. */
public class WandManager {

    private static final LegacyComponentSerializer LEGACY =
        LegacyComponentSerializer.legacyAmpersand();

    /**
     * Not read by any code in this class.
     */
    public static final String WAND_KEY = "novaterra_planning_wand";

    private final GovernmentPlugin plugin;
    // UUID -> active session (stores pos1 and pos2)
    private final Map<UUID, WandSession> sessions = new HashMap<>();

    public WandManager(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    /** Give the player a planning wand in their inventory and start a new session. */
    public void giveWand(Player player) {
        // The wand is an ordinary wooden axe; only its display name marks it, see isWand.
        ItemStack wand = new ItemStack(Material.WOODEN_AXE);
        ItemMeta meta = wand.getItemMeta();
        meta.displayName(LEGACY.deserialize("&6Planning Wand"));
        meta.lore(List.of(
            LEGACY.deserialize("&7Left-click &8» &eSet Position 1"),
            LEGACY.deserialize("&7Right-click &8» &eSet Position 2"),
            LEGACY.deserialize("&8Novaterra Territory Tool")
        ));
        wand.setItemMeta(meta);
        player.getInventory().addItem(wand);
        // Replaces any earlier session, so giving another wand drops the previous positions.
        sessions.put(player.getUniqueId(), new WandSession());
        send(player, "&aPlanning Wand given! &7Left-click to set Pos1, right-click for Pos2.");
    }

    /** Returns true if the given item is a planning wand. */
    public boolean isWand(ItemStack item) {
        if (item == null || item.getType() != Material.WOODEN_AXE) return false;
        // Items with no custom name are never wands.
        if (!item.hasItemMeta() || item.getItemMeta().displayName() == null) return false;
        // The name is turned back into ampersand text, e.g. "&6Planning Wand", so the check still
        // matches despite the colour code.
        String name = LEGACY.serialize(item.getItemMeta().displayName());
        return name.contains("Planning Wand");
    }

    public boolean hasSession(UUID uuid) { return sessions.containsKey(uuid); }

    public WandSession getSession(UUID uuid) { return sessions.get(uuid); }

    public void cancelSession(Player player) {
        sessions.remove(player.getUniqueId());
        // Remove the first wand found in the inventory
        ItemStack[] contents = player.getInventory().getContents();
        // Only the first matching slot is cleared; further wands stay in the inventory.
        for (int i = 0; i < contents.length; i++) {
            if (isWand(contents[i])) {
                player.getInventory().setItem(i, null);
                break;
            }
        }
    }

    private void send(Player p, String msg) {
        // The config prefix is added to every message sent from here.
        p.sendMessage(LEGACY.deserialize(plugin.getConfigManager().getPrefix() + msg));
    }
}
