// Stand-in for Paper's org.bukkit.event.Listener: only what NovaterraGovernment calls.
package org.bukkit.event;

public interface Listener {
}
