/*
 * Offers read-only queries to other code: territory lookups go straight to the territory and
 * visual managers, while rank questions are answered only from the in-memory player cache. A
 * player with no cache entry counts as NOMAD and not a baron.
 */
package com.tornebex.api;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.PlayerData;
import com.tornebex.database.TerritoryData;
import com.tornebex.rank.RankType;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;

/**
 * Public API for querying government data.
 */
public class GovernmentAPI {

    private final GovernmentPlugin plugin;

    public GovernmentAPI(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Any player without a cache entry gets NOMAD, whatever rank may be stored in the database.
     */
    public RankType getRank(UUID playerUuid) {
        PlayerData pd = plugin.getPlayerCache().get(playerUuid);
        return pd != null ? pd.getRank() : RankType.NOMAD;
    }

    /**
     * Location lookups go through the visual manager, not the territory manager.
     */
    public TerritoryData getTerritoryAt(Location loc) {
        return plugin.getVisualManager().getTerritoryAt(loc);
    }

    public TerritoryData getTerritoryByName(String name) {
        return plugin.getTerritoryManager().getTerritoryByName(name);
    }

    public List<TerritoryData> getAllTerritories() {
        return plugin.getTerritoryManager().getAllTerritories();
    }

    public boolean isCitizen(int territoryId, UUID playerUuid) {
        return plugin.getTerritoryManager().isCitizen(territoryId, playerUuid);
    }

    public boolean isBaron(UUID playerUuid) {
        PlayerData pd = plugin.getPlayerCache().get(playerUuid);
        // Both a missing cache entry and any rank other than BARON give false.
        return pd != null && pd.getRank() == RankType.BARON;
    }
}
