// Stand-in for Paper's org.bukkit.plugin.ServicePriority: only what NovaterraGovernment calls.
package org.bukkit.plugin;

public enum ServicePriority {
    Normal
}
