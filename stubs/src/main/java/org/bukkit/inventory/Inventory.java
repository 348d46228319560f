// Stand-in for Paper's org.bukkit.inventory.Inventory: only what NovaterraGovernment calls.
package org.bukkit.inventory;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

/**
 * A concrete class here, while Paper's Inventory is an interface.
 */
public class Inventory {

    public final Component title; // host side: what the player's screen shows
    private final InventoryHolder holder;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    public void clear() { Arrays.fill(items, null); }

    public InventoryHolder getHolder() { return holder; }

    public ItemStack[] getContents() { return items.clone(); }
}
