// Stand-in for Paper's org.bukkit.event.block.Action: only what NovaterraGovernment calls.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
