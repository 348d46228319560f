// Stand-in for Paper's org.bukkit.plugin.Plugin: only what NovaterraGovernment calls.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
