// Stand-in for Paper's org.bukkit.Material: only what NovaterraGovernment calls.
package org.bukkit;

public enum Material {
    COMPASS, BOW, IRON_BLOCK, GOLD_BLOCK, WOODEN_AXE, BARRIER, PLAYER_HEAD, PAPER, GREEN_WOOL, RED_WOOL,
    BOOK, ARROW, MAP, EMERALD, GOLD_INGOT, GRAY_STAINED_GLASS_PANE
}
