// Stand-in for Paper's org.bukkit.inventory.EquipmentSlot: only what NovaterraGovernment calls.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
