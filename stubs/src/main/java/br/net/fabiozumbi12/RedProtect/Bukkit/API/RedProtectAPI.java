// Stand-in for RedProtect's RedProtectAPI: regions kept in memory per world, only what NovaterraGovernment calls.
package br.net.fabiozumbi12.RedProtect.Bukkit.API;

import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.World;

public class RedProtectAPI {

    // world name -> region name -> region
    private final Map<String, Map<String, Region>> regions = new ConcurrentHashMap<>();

    public void addRegion(Region region, World world) {
        regions.computeIfAbsent(world.getName(), w -> new ConcurrentHashMap<>()).put(region.getName(), region);
    }

    public Region getRegion(String name, World world) {
        return regions.getOrDefault(world.getName(), Map.of()).get(name);
    }

    public void removeRegion(Region region) {
        regions.values().forEach(byName -> byName.remove(region.getName(), region));
    }

    public Set<Region> getRegionsByWorld(String world) {
        return Set.copyOf(regions.getOrDefault(world, Map.of()).values());
    }
}
