// Stand-in for Paper's org.bukkit.inventory.PlayerInventory: only what NovaterraGovernment calls.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36, null);
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Unlike Bukkit, it never merges with matching stacks and uses the first empty slot.
            int slot = Arrays.asList(getContents()).indexOf(null);
            if (slot < 0) left.put(i, items[i]);
            else setItem(slot, items[i]);
        }
        return left;
    }

    public ItemStack getItemInMainHand() { return getItem(0); }
}
