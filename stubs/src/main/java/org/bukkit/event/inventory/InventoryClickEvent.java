// Stand-in for Paper's org.bukkit.event.inventory.InventoryClickEvent: only what NovaterraGovernment calls.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {

    private final Inventory menu;
    private final int rawSlot;
    private final boolean shift;
    private boolean cancelled;

    /**
     * Shift is passed in as a flag here, while Paper derives isShiftClick from the click type.
     */
    public InventoryClickEvent(Inventory menu, int rawSlot, boolean shift) {
        this.menu = menu;
        this.rawSlot = rawSlot;
        this.shift = shift;
    }

    public Inventory getInventory() { return menu; }

    public int getRawSlot() { return rawSlot; }

    public boolean isShiftClick() { return shift; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
