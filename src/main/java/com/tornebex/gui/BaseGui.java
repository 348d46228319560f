/*
 * Base for chest menus: a subclass supplies size, title and contents, and open builds a fresh
 * inventory, lets populate fill it, then shows it to the player. Slots placed with a handler are
 * recorded in a slot-to-handler map that handleClick looks up by raw slot. open has to run before
 * set, fillBorder or fillEmpty, because all of them write into the inventory it creates.
 */
package com.tornebex.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A chest menu for one player. The menu is its inventory's holder, so GuiListener
 * can hand each click in it to the handler of the clicked slot.
 */
public abstract class BaseGui implements InventoryHolder {

    /**
     * Turns & colour codes in titles, such as &cClose, into Adventure components.
     */
    protected static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    protected final Player player;
    protected Inventory inventory;
    /**
     * Keys are slot numbers in this menu; open rebuilds the inventory but never clears this map,
     * so handlers stay in place across repeated opens.
     */
    protected final Map<Integer, Consumer<InventoryClickEvent>> handlers = new HashMap<>();

    protected BaseGui(Player player) {
        this.player = player;
    }

    protected abstract int getSize();
    protected abstract String getTitle();
    protected abstract void populate();

    public void open() {
        // Bukkit only accepts a size that is a multiple of nine between 9 and 54.
        inventory = Bukkit.createInventory(this, getSize(), LEGACY.deserialize(getTitle()));
        // populate runs before openInventory, so the player is shown a menu that is already
        // filled.
        populate();
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() { return inventory; }

    public void handleClick(InventoryClickEvent e) {
        // A slot with no handler, such as a filler pane, does nothing when clicked.
        Consumer<InventoryClickEvent> handler = handlers.get(e.getRawSlot());
        if (handler != null) handler.accept(e);
    }

    protected void set(int slot, ItemStack item) {
        inventory.setItem(slot, item);
    }

    /**
     * A later set on the same slot replaces the item, and this overload also replaces its handler;
     * the plain overload leaves any earlier handler in place.
     */
    protected void set(int slot, ItemStack item, Consumer<InventoryClickEvent> handler) {
        set(slot, item);
        handlers.put(slot, handler);
    }

    /** Fills the outer ring of the menu with filler panes. */
    protected void fillBorder() {
        int size = getSize();
        for (int slot = 0; slot < size; slot++) {
            int col = slot % 9;
            // For a 27-slot menu this covers 0–8, 18–26 and slots 9 and 17 (columns 0 and 8 of the
            // middle row); it overwrites whatever was there, so buttons on the edge have to be
            // placed after it.
            if (slot < 9 || slot >= size - 9 || col == 0 || col == 8) set(slot, filler());
        }
    }

    /** Fills every empty slot with filler panes. */
    protected void fillEmpty() {
        for (int slot = 0; slot < getSize(); slot++) {
            // Only null slots count as empty, so this belongs after the buttons are placed.
            if (inventory.getItem(slot) == null) set(slot, filler());
        }
    }

    private ItemStack filler() {
        // A single-space name shows a blank tooltip title instead of the material's own name.
        return GuiItem.of(Material.GRAY_STAINED_GLASS_PANE).name(" ").build();
    }
}
