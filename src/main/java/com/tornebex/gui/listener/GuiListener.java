package com.tornebex.gui.listener;

import com.tornebex.gui.BaseGui;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/** Keeps items in the menus and hands clicks in a menu's own slots to it. */
public class GuiListener implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getInventory().getHolder() instanceof BaseGui gui)) return;
        e.setCancelled(true);
        if (e.getRawSlot() < e.getInventory().getSize()) gui.handleClick(e);
    }
}
