/*
 * Carries one row of the territory_join_requests table as a plain mutable bean: the request id,
 * the territory it targets, the requesting player's UUID and name, and the request time.
 */
package com.tornebex.database;

import java.util.UUID;

/** A pending request of a player to become a citizen of a territory. */
public class JoinRequestData {

    private int id;
    private int territoryId;
    private UUID playerUuid;
    private String playerName;
    /**
     * Kept as text rather than as a date type, so its format is whatever the code that fills it
     * supplies.
     */
    private String requestTime;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getTerritoryId() { return territoryId; }
    public void setTerritoryId(int territoryId) { this.territoryId = territoryId; }
    public UUID getPlayerUuid() { return playerUuid; }
    public void setPlayerUuid(UUID playerUuid) { this.playerUuid = playerUuid; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getRequestTime() { return requestTime; }
    public void setRequestTime(String requestTime) { this.requestTime = requestTime; }
}
