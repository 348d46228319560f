/*
 * Tracks territories so it can tell which one a location lies in, shows a title for a territory
 * and draws its border with particles around players standing inside it. Territories come from the
 * territory manager and are held in a cache that is rebuilt only after invalidateCache marks it
 * stale. A repeating scheduler task started by the constructor looks up each online player's
 * territory through getTerritoryAt and draws that territory's rectangle at the player's height.
 */
package com.tornebex.territory;

import com.tornebex.GovernmentPlugin;
import com.tornebex.config.ConfigManager;
import com.tornebex.database.TerritoryData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Handles in-world visual effects for territories:
 * - Territory title messages
 * - Border highlight particles
 */
public class TerritoryVisualManager {

    /**
     * Keys join world name and territory id, so the same id in two worlds gives two entries.
     */
    private final GovernmentPlugin plugin;
    // cache: worldName:territoryId -> territory
    private final Map<String, TerritoryData> worldCache = new HashMap<>();
    /**
     * Starts true so that the first lookup loads the territories; afterwards it only turns true
     * through invalidateCache.
     */
    private boolean cacheDirty = true;
    /**
     * Stays null when border particles are off in the config at construction time.
     */
    private BukkitTask particleTask;

    public TerritoryVisualManager(GovernmentPlugin plugin) {
        this.plugin = plugin;
        startParticleTask();
    }

    public void invalidateCache() { this.cacheDirty = true; }

    /**
     * Rebuilds the whole map from the territory manager, and only when the cache is marked stale,
     * so repeated calls between invalidations cost nothing.
     */
    private void refreshCache() {
        if (!cacheDirty) return;
        worldCache.clear();
        for (TerritoryData t : plugin.getTerritoryManager().getAllTerritories()) {
            worldCache.put(t.getWorldName() + ":" + t.getId(), t);
        }
        cacheDirty = false;
    }

    /** Returns the territory a location is within, or null. */
    public TerritoryData getTerritoryAt(Location loc) {
        // Only X and Z are compared, so a territory covers every height between its corners.
        refreshCache();
        int x = loc.getBlockX(), z = loc.getBlockZ();
        String worldName = loc.getWorld().getName();
        // Scans every cached territory in HashMap order and returns the first hit, so if
        // territories overlap, which one is returned is not fixed.
        for (TerritoryData t : worldCache.values()) {
            if (!t.getWorldName().equals(worldName)) continue;
            // Corners may be stored in either order, so min/max normalise them; bounds are
            // inclusive, e.g. corners 10 and 0 contain blocks 0 through 10.
            int minX = Math.min(t.getPos1X(), t.getPos2X());
            int maxX = Math.max(t.getPos1X(), t.getPos2X());
            int minZ = Math.min(t.getPos1Z(), t.getPos2Z());
            int maxZ = Math.max(t.getPos1Z(), t.getPos2Z());
            if (x >= minX && x <= maxX && z >= minZ && z <= maxZ) return t;
        }
        return null;
    }

    public void showTerritoryTitle(Player player, TerritoryData terr) {
        ConfigManager cfg = plugin.getConfigManager();
        // Does nothing when entry titles are turned off in the config.
        if (!cfg.isTitleEntry()) return;

        // An owner the server has no name for is shown as "Unknown".
        String ownerName = Optional.ofNullable(
            Bukkit.getOfflinePlayer(terr.getOwnerUuid()).getName()
        ).orElse("Unknown");

        player.sendTitle(
            "§6" + terr.getName(),
            "§7" + terr.getTierLabel() + " of §e" + ownerName,
            cfg.getTitleFadeIn(), cfg.getTitleStay(), cfg.getTitleFadeOut()
        );
    }

    // ─── Border Particles ──────────────────────────────────────────────────────

    private void startParticleTask() {
        // The setting is read once here, so changing it later does not start or stop the task.
        if (!plugin.getConfigManager().isBorderParticles()) return;
        // Every 2 seconds (40 ticks), show border particles around players inside territories
        particleTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Refreshing once per run lets the getTerritoryAt calls below reuse the same cache.
            refreshCache();
            for (Player player : Bukkit.getOnlinePlayers()) {
                TerritoryData terr = getTerritoryAt(player.getLocation());
                if (terr == null) continue;
                spawnBorderParticles(player, terr);
            }
        }, 20L, 40L);
    }

    private void spawnBorderParticles(Player player, TerritoryData terr) {
        World world = player.getWorld();
        int minX = Math.min(terr.getPos1X(), terr.getPos2X());
        int maxX = Math.max(terr.getPos1X(), terr.getPos2X());
        int minZ = Math.min(terr.getPos1Z(), terr.getPos2Z());
        int maxZ = Math.max(terr.getPos1Z(), terr.getPos2Z());
        // The border follows the player's current block height, because territories have no
        // vertical bounds here.
        int y    = player.getLocation().getBlockY();

        // One particle every 4 blocks along each edge, one block above the player's feet
        for (int x = minX; x <= maxX; x += 4) {
            world.spawnParticle(Particle.END_ROD, new Location(world, x + 0.5, y + 1, minZ + 0.5), 1, 0.0, 0.0, 0.0, 0.0);
            world.spawnParticle(Particle.END_ROD, new Location(world, x + 0.5, y + 1, maxZ + 0.5), 1, 0.0, 0.0, 0.0, 0.0);
        }
        for (int z = minZ; z <= maxZ; z += 4) {
            world.spawnParticle(Particle.END_ROD, new Location(world, minX + 0.5, y + 1, z + 0.5), 1, 0.0, 0.0, 0.0, 0.0);
            world.spawnParticle(Particle.END_ROD, new Location(world, maxX + 0.5, y + 1, z + 0.5), 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
