/*
 * Mirrors one row of the territories table as a mutable bean: id, name, owner, tier, region id and
 * world, two corner columns in x and z, a vertical range, area size, tax rate, treasury and
 * creation time. The two corners may be stored in either order, because width and length take the
 * absolute difference between them.
 */
package com.tornebex.database;

import java.util.UUID;

/** A row of the territories table. */
public class TerritoryData {

    /**
     * Pairs each tier with its display label; BARONY, the only constant, shows as Barony.
     */
    public enum Tier {
        BARONY("Barony");

        private final String label;

        Tier(String label) { this.label = label; }

        public String getLabel() { return label; }
    }

    private int id;
    private String name;
    /**
     * May be null, matching the nullable owner_uuid column.
     */
    private UUID ownerUuid;
    private Tier tier;
    private String regionId;
    private String worldName;
    private int pos1X, pos1Z, pos2X, pos2Z;
    private int minY, maxY;
    private int areaSize;
    private double taxRate;
    private double treasury;
    private String createdAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public UUID getOwnerUuid() { return ownerUuid; }
    public void setOwnerUuid(UUID ownerUuid) { this.ownerUuid = ownerUuid; }
    public void setTier(Tier tier) { this.tier = tier; }
    /**
     * Throws NullPointerException when no tier has been set.
     */
    public String getTierLabel() { return tier.getLabel(); }
    public String getRegionId() { return regionId; }
    public void setRegionId(String regionId) { this.regionId = regionId; }
    public String getWorldName() { return worldName; }
    public void setWorldName(String worldName) { this.worldName = worldName; }
    public int getPos1X() { return pos1X; }
    public void setPos1X(int pos1X) { this.pos1X = pos1X; }
    public int getPos1Z() { return pos1Z; }
    public void setPos1Z(int pos1Z) { this.pos1Z = pos1Z; }
    public int getPos2X() { return pos2X; }
    public void setPos2X(int pos2X) { this.pos2X = pos2X; }
    public int getPos2Z() { return pos2Z; }
    public void setPos2Z(int pos2Z) { this.pos2Z = pos2Z; }
    public void setMinY(int minY) { this.minY = minY; }
    public void setMaxY(int maxY) { this.maxY = maxY; }
    public void setAreaSize(int areaSize) { this.areaSize = areaSize; }
    public double getTaxRate() { return taxRate; }
    public void setTaxRate(double taxRate) { this.taxRate = taxRate; }
    public double getTreasury() { return treasury; }
    public void setTreasury(double treasury) { this.treasury = treasury; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }

    /** Width and length in blocks, counted as WandSession counts them. */
    public int getWidth() { return Math.abs(pos2X - pos1X) + 1; }
    /**
     * Both edges count as inside, which is why 1 is added: corners at z 10 and z 14 give a length
     * of 5 (|14 − 10| + 1) in either order, and equal corners give 1.
     */
    public int getLength() { return Math.abs(pos2Z - pos1Z) + 1; }
}
