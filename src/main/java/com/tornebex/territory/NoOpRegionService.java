/*
 * Implements the region service with no effect. It reports itself unavailable, reports every
 * region creation as successful, never reports an overlap, and ignores deletions and membership
 * changes, so territory code can run without protected regions.
 */
package com.tornebex.territory;

import java.util.UUID;

import org.bukkit.World;

/** No-op region service; region operations do nothing. */
public class NoOpRegionService implements TerritoryRegionService {
    @Override public boolean isAvailable() { return false; }

    @Override
    public boolean createRegion(String regionId, UUID owner, World world,
                                int minX, int minZ, int maxX, int maxZ,
                                int minY, int maxY) { return true; }

    @Override public void deleteRegion(String regionId, World world) {}
    @Override public boolean hasOverlap(World world, int minX, int minZ, int maxX, int maxZ) { return false; }
    @Override public void addMember(String regionId, UUID playerUuid, World world) {}
    @Override public void removeMember(String regionId, UUID playerUuid, World world) {}
}
