/*
 * Backs territories with RedProtect regions. It creates a region for a claimed area with the owner
 * as leader, deletes regions, checks an area against the world's existing regions, and adds or
 * removes members. The RedProtect API is fetched anew on each call. Every operation catches and
 * logs its exceptions; in that case creation returns false and the overlap check returns no
 * overlap.
 */
package com.tornebex.territory;

import br.net.fabiozumbi12.RedProtect.Bukkit.API.RedProtectAPI;
import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;
import br.net.fabiozumbi12.RedProtect.Bukkit.Region;
import br.net.fabiozumbi12.RedProtect.Core.region.PlayerRegion;

import com.tornebex.GovernmentPlugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;

public class RedProtectRegionService implements TerritoryRegionService {

    private final GovernmentPlugin plugin;

    public RedProtectRegionService(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    private RedProtectAPI api() {
        return RedProtect.get().getAPI();
    }

    @Override
    public boolean isAvailable() {
        // Availability is judged only by a plugin registered under the name RedProtect.
        return Bukkit.getPluginManager().getPlugin("RedProtect") != null;
    }

    @Override
    public boolean createRegion(String regionId, UUID ownerUuid, World world,
                                int minX, int minZ, int maxX, int maxZ,
                                int minY, int maxY) {
        try {
            RedProtectAPI rpApi = api();

            Set<PlayerRegion> leaders = new HashSet<>();
            // The owner is the single leader, and the admin and member sets start empty.
            leaders.add(new PlayerRegion(ownerUuid.toString(), getPlayerName(ownerUuid)));

            Set<PlayerRegion> admins   = new HashSet<>();
            Set<PlayerRegion> members  = new HashSet<>();

            Location minLoc = new Location(world, minX, minY, minZ);
            // The far corner is placed one past the last block in X and Z but not in Y, so a claim
            // over X 0..15 has its corner at 16.
            Location maxLoc = new Location(world, maxX + 1, maxY, maxZ + 1);

            // New regions start with build, chest and use turned off, and pvp, spawn-monsters and
            // gravity turned on.
            Map<String, Object> flags = new HashMap<>();
            flags.put("build", false);
            flags.put("chest", false);
            flags.put("use", false);
            flags.put("pvp", true);
            flags.put("spawn-monsters", true);
            flags.put("gravity", true);

            // The teleport point is the centre of the area at its top height; X 0..15 gives 7.5.
            Location tpPoint = new Location(world,
                    (minX + maxX) / 2.0, maxY, (minZ + maxZ) / 2.0);

            Region region = new Region(
                    regionId, admins, members, leaders,
                    minLoc, maxLoc,
                    flags,
                    world.getName(),
                    0,
                    null,
                    null,
                    0.0,
                    tpPoint,
                    true,
                    false
            );

            rpApi.addRegion(region, world);
            plugin.getLogger().info("[Region] Created RedProtect region: " + regionId
                    + " world=" + world.getName()
                    + " (" + minX + "," + minZ + ")->(" + maxX + "," + maxZ + ")");
            return true;

        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE,
                    "[Region] Failed to create RedProtect region: " + regionId, e);
            return false;
        }
    }

    @Override
    public void deleteRegion(String regionId, World world) {
        try {
            RedProtectAPI rpApi = api();
            Region region = rpApi.getRegion(regionId, world);
            // Deleting a region that does not exist does nothing.
            if (region != null) {
                rpApi.removeRegion(region);
                plugin.getLogger().info("[Region] Deleted RedProtect region: " + regionId);
            }
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING,
                    "[Region] Failed to delete RedProtect region: " + regionId, e);
        }
    }

    @Override
    public boolean hasOverlap(World world, int minX, int minZ, int maxX, int maxZ) {
        try {
            RedProtectAPI rpApi = api();
            // Any region of the world whose box meets the area, at any height
            for (Region r : rpApi.getRegionsByWorld(world.getName())) {
                // This is an inclusive box test on the stored block corners. A region over X 0..20
                // meets a query over 10..30 because 0 <= 30 and 20 >= 10, and the Z axis must meet
                // in the same way.
                if (r.getMinLocation().getBlockX() <= maxX && r.getMaxLocation().getBlockX() >= minX
                        && r.getMinLocation().getBlockZ() <= maxZ && r.getMaxLocation().getBlockZ() >= minZ) return true;
            }
            return false;
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING, "[Region] hasOverlap check failed", e);
            return false;
        }
    }

    @Override
    public void addMember(String regionId, UUID playerUuid, World world) {
        try {
            Region region = api().getRegion(regionId, world);
            // A missing region is skipped with no log entry; removeMember does the same.
            if (region == null) return;
            region.addMember(playerUuid.toString());
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING,
                    "[Region] Failed to add member " + playerUuid + " to region: " + regionId, e);
        }
    }

    @Override
    public void removeMember(String regionId, UUID playerUuid, World world) {
        try {
            Region region = api().getRegion(regionId, world);
            if (region == null) return;
            region.removeMember(playerUuid.toString());
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING,
                    "[Region] Failed to remove member " + playerUuid + " from region: " + regionId, e);
        }
    }

    private String getPlayerName(UUID uuid) {
        OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
        // Falls back to the first eight characters of the UUID when the server knows no name for
        // it.
        return op.getName() != null ? op.getName() : uuid.toString().substring(0, 8);
    }
}
