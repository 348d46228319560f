/*
 * Defines the region-protection backend TerritoryManager depends on: availability gating overlap
 * checks and rollback, one region created per territory id, and member additions and removals
 * mirroring citizenship.
 */
package com.tornebex.territory;

import java.util.UUID;

import org.bukkit.World;

/**
 * TerritoryRegionService — region protection backend for territories.
 */
public interface TerritoryRegionService {
    boolean isAvailable();
    boolean createRegion(String regionId, UUID ownerUuid, World world, int minX, int minZ, int maxX, int maxZ, int minY, int maxY);
    void deleteRegion(String regionId, World world);
    boolean hasOverlap(World world, int minX, int minZ, int maxX, int maxZ);
    void addMember(String regionId, UUID playerUuid, World world);
    void removeMember(String regionId, UUID playerUuid, World world);
}
