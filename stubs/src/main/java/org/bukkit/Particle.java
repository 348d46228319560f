// Stand-in for Paper's org.bukkit.Particle: only what NovaterraGovernment calls.
package org.bukkit;

public enum Particle {
    END_ROD
}
