// Stand-in for Paper's org.bukkit.Sound: only what NovaterraGovernment calls.
package org.bukkit;

public enum Sound {
    UI_TOAST_CHALLENGE_COMPLETE, BLOCK_BEACON_ACTIVATE, ENTITY_PLAYER_LEVELUP
}
