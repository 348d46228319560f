// Stand-in for RedProtect's Region: only what NovaterraGovernment calls.
package br.net.fabiozumbi12.RedProtect.Bukkit;

import br.net.fabiozumbi12.RedProtect.Core.region.PlayerRegion;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

public class Region {

    private final String name;
    private final Set<PlayerRegion> members = ConcurrentHashMap.newKeySet();
    private final Location minLoc;
    private final Location maxLoc;

    public Region(String name, Set<PlayerRegion> admins, Set<PlayerRegion> members, Set<PlayerRegion> leaders,
                  Location minLoc, Location maxLoc, Map<String, Object> flags, String welcome, int priority,
                  String worldName, String date, double value, Location tpPoint, boolean canDelete, boolean canPurge) {
        // Only name, members and the two corners are kept. Admins, leaders, flags and the other
        // arguments are dropped here, while RedProtect's Region stores them.
        this.name = name;
        this.members.addAll(members);
        this.minLoc = minLoc;
        this.maxLoc = maxLoc;
    }

    public String getName() {
        return name;
    }

    public Location getMinLocation() {
        return minLoc;
    }

    public Location getMaxLocation() {
        return maxLoc;
    }

    public void addMember(String uuid) {
        members.add(new PlayerRegion(uuid, null));
    }

    public void removeMember(String uuid) {
        members.remove(new PlayerRegion(uuid, null));
    }

    public Set<PlayerRegion> getMembers() {
        return members;
    }
}
