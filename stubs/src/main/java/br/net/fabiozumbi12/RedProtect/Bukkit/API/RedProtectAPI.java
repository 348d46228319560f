// Stand-in for RedProtect's RedProtectAPI: regions kept in memory per world, only what NovaterraGovernment calls.
package br.net.fabiozumbi12.RedProtect.Bukkit.API;

import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

import java.util.Comparator;
import java.util.Map;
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

    public Region getHighPriorityRegion(World world, int x, int y, int z) {
        return regions.getOrDefault(world.getName(), Map.of()).values().stream()
                .filter(r -> within(x, r.getMinLocation().getBlockX(), r.getMaxLocation().getBlockX())
                        && within(y, r.getMinLocation().getBlockY(), r.getMaxLocation().getBlockY())
                        && within(z, r.getMinLocation().getBlockZ(), r.getMaxLocation().getBlockZ()))
                .max(Comparator.comparingInt(Region::getPrior))
                .orElse(null);
    }

    private static boolean within(int value, int a, int b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }
}
