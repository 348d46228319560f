// Stand-in for Paper's org.bukkit.event.EventPriority: only what NovaterraGovernment calls.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, MONITOR
}
