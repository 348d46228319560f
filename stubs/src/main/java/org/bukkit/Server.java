// Stand-in for Paper's org.bukkit.Server: only what NovaterraGovernment calls; the host's state.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    protected final PluginManager pluginManager = new PluginManager();
    protected final ServicesManager servicesManager = new ServicesManager();
    protected final BukkitScheduler scheduler = new BukkitScheduler();
    protected final Map<String, World> worlds = new HashMap<>();
    protected final Map<UUID, Player> known = new HashMap<>(); // everyone who joined since the start
    protected final Map<UUID, String> names = new HashMap<>(); // the user cache: everyone who has ever played
    protected final Map<UUID, Player> online = new LinkedHashMap<>();

    public PluginManager getPluginManager() { return pluginManager; }

    public ServicesManager getServicesManager() { return servicesManager; }

    public Player getPlayer(String name) {
        // Only an exact name, ignoring case, matches in this stub; Bukkit also returns the online
        // player whose name best starts with the given text.
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID uuid) { return online.get(uuid); }

    public World getWorld(String name) { return worlds.get(name); }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = online.get(uuid);
        if (player != null) return player;
        String name = names.get(uuid);
        return new OfflinePlayer() {
            public String getName() { return name; }
            public UUID getUniqueId() { return uuid; }
        };
    }

    public BukkitScheduler getScheduler() { return scheduler; }

    public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableCollection(online.values()); }
}
