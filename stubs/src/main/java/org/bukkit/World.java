// Stand-in for Paper's org.bukkit.World: only what NovaterraGovernment calls.
package org.bukkit;

import org.bukkit.entity.Player;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    // Shown to each online player of this world within 32 blocks.
    public void spawnParticle(Particle particle, Location location, int count,
                              double offX, double offY, double offZ, double extra) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Location at = player.getLocation();
            double dx = at.getX() - location.getX(), dy = at.getY() - location.getY(), dz = at.getZ() - location.getZ();
            if (at.getWorld() == this && dx * dx + dy * dy + dz * dz <= 32 * 32) {
                // Shown as a chat line instead of a particle, and count, offsets and extra are
                // ignored.
                player.sendMessage("particle: " + particle + " at "
                    + location.getX() + " " + location.getY() + " " + location.getZ());
            }
        }
    }
}
