/*
 * Holds one player's rank, kill counters, territory membership and loyalty score in memory, keyed
 * by a UUID that cannot change. PlayerRepository fills it from the players table and writes it
 * back; setters and increments change only this object, so a save is needed to keep them.
 */
package com.tornebex.database;

import com.tornebex.rank.RankType;

import java.util.UUID;

/** A player's government record, cached while he is online. */
public class PlayerData {

    private final UUID uuid;
    private String name;
    /**
     * A new record starts as NOMAD, matching the column default, with every counter at zero.
     */
    private RankType rank = RankType.NOMAD;
    private int mobKills;
    private int animalKills;
    /**
     * Boxed so that null can mean no territory; hasTerritory tests exactly that, and the value
     * maps to the nullable territory_id column.
     */
    private Integer territoryId;
    private int loyaltyScore;

    public PlayerData(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUuid() { return uuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public RankType getRank() { return rank; }
    public void setRank(RankType rank) { this.rank = rank; }
    public int getMobKills() { return mobKills; }
    public void setMobKills(int mobKills) { this.mobKills = mobKills; }
    /**
     * Counts in an int, so past 2147483647 the value wraps to a negative number.
     */
    public void addMobKill() { mobKills++; }
    public int getAnimalKills() { return animalKills; }
    public void setAnimalKills(int animalKills) { this.animalKills = animalKills; }
    public void addAnimalKill() { animalKills++; }
    public Integer getTerritoryId() { return territoryId; }
    public void setTerritoryId(Integer territoryId) { this.territoryId = territoryId; }
    public boolean hasTerritory() { return territoryId != null; }
    public int getLoyaltyScore() { return loyaltyScore; }
    public void setLoyaltyScore(int loyaltyScore) { this.loyaltyScore = loyaltyScore; }
}
