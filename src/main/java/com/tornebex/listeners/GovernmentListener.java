/*
 * Keeps the plugin's in-memory player cache in step with joins and quits, counts a Nomad's monster
 * and animal kills toward the Hunter promotion check, and shows a territory title when a player
 * walks into a different territory. Kill handling reads only records that the join handler has
 * placed in the cache. A player with no cached record is ignored there. Quitting saves the record
 * and forgets both the cache entry and the remembered territory.
 */
package com.tornebex.listeners;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.PlayerData;
import com.tornebex.database.TerritoryData;
import com.tornebex.rank.RankType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class GovernmentListener implements Listener {

    private final GovernmentPlugin plugin;
    /**
     * Holds the last territory id for each online player. A missing entry means the player was
     * outside any territory, so the first step into a territory after joining always shows its
     * title.
     */
    private final Map<UUID, Integer> lastTerritoryId = new HashMap<>();

    public GovernmentListener(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();
        Map<UUID, PlayerData> cache = plugin.getPlayerCache();

        // A record already in the cache is kept as it is. Otherwise the stored record is loaded,
        // or a new one is created and saved at once when none exists.
        if (!cache.containsKey(uuid)) {
            PlayerData pd = plugin.getPlayerRepository().loadPlayer(uuid);
            if (pd == null) {
                pd = new PlayerData(uuid, player.getName());
                plugin.getPlayerRepository().savePlayer(pd);
            }
            // Records the current name each time the record is loaded, so a renamed player's
            // record carries the new name.
            pd.setName(player.getName());
            cache.put(uuid, pd);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        UUID uuid = e.getPlayer().getUniqueId();
        PlayerData pd = plugin.getPlayerCache().get(uuid);
        if (pd != null) {
            // Saved before eviction so that changes made to the cached record during the session
            // are written out.
            plugin.getPlayerRepository().savePlayer(pd);
            plugin.getPlayerCache().remove(uuid);
        }
        lastTerritoryId.remove(uuid);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityDeath(EntityDeathEvent e) {
        Player killer = e.getEntity().getKiller();
        if (killer == null) return;

        PlayerData pd = plugin.getPlayerCache().get(killer.getUniqueId());
        if (pd == null) return;

        // Only Nomads count kills. Once the cached rank becomes Hunter, kills stop counting.
        // Monsters and animals are counted separately, and any other entity changes nothing.
        if (pd.getRank() != RankType.NOMAD) return;

        boolean changed = false;
        if (e.getEntity() instanceof Monster) {
            pd.addMobKill();
            changed = true;
        } else if (e.getEntity() instanceof Animals) {
            pd.addAnimalKill();
            changed = true;
        }

        if (changed) {
            plugin.getJourneyService().checkHunterPromotion(killer, pd);
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        // Only react when the player moves to a different block column
        if (e.getFrom().getBlockX() == e.getTo().getBlockX()
                && e.getFrom().getBlockZ() == e.getTo().getBlockZ()) return;

        Player player = e.getPlayer();
        TerritoryData terr = plugin.getVisualManager().getTerritoryAt(e.getTo());
        Integer currentId = terr != null ? terr.getId() : null;
        Integer previousId = lastTerritoryId.get(player.getUniqueId());

        // Objects.equals copes with null on either side. Staying in territory 3 returns here.
        // Going from 3 to the wilderness clears the entry without a title. Going from the
        // wilderness to 5 shows 5's title and stores 5.
        if (Objects.equals(currentId, previousId)) return;

        if (terr != null) {
            plugin.getVisualManager().showTerritoryTitle(player, terr);
        }

        if (currentId != null) {
            lastTerritoryId.put(player.getUniqueId(), currentId);
        } else {
            lastTerritoryId.remove(player.getUniqueId());
        }
    }
}
