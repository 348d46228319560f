/*
 * Defines the four ranks in ascending level from 0 to 3. Each rank is tied to a display name, a
 * LuckPerms group name, a permission node and a menu icon material. Rank comparisons go by level,
 * not by declaration order.
 */
package com.tornebex.rank;

import org.bukkit.Material;

public enum RankType {

    NOMAD ("Nomad", "nomad", 0, "novaterra.rank.nomad", Material.COMPASS),
    HUNTER("Hunter", "hunter", 1, "novaterra.rank.hunter", Material.BOW),
    BARON ("Baron", "baron", 2, "novaterra.rank.baron", Material.IRON_BLOCK),
    COUNT ("Count", "count", 3, "novaterra.rank.count", Material.GOLD_BLOCK);

    private final String displayName;
    private final String groupName;
    private final int level;
    private final String permission;
    private final Material guiIcon;

    RankType(String displayName, String groupName, int level, String permission, Material guiIcon) {
        this.displayName = displayName;
        this.groupName = groupName;
        this.level = level;
        this.permission = permission;
        this.guiIcon = guiIcon;
    }

    public String getDisplayName() { return displayName; }
    public String getGroupName() { return groupName; }
    public int getLevel() { return level; }
    public String getPermission() { return permission; }
    public Material getGuiIcon() { return guiIcon; }
    /**
     * Returns the same value as getGroupName.
     */
    public String getLuckPermsGroup() { return groupName; }

    public boolean isHigherThan(RankType other) { return this.level > other.level; }

    public boolean isNobility() { return this == BARON || this == COUNT; }

    /**
     * Hunter and every rank above it may own territory; Nomad may not.
     */
    public boolean canOwnTerritory() { return this.level >= HUNTER.level; }

    /**
     * Matches the constant name ignoring case, so "baron" gives BARON. An unknown or null name
     * falls back to NOMAD.
     */
    public static RankType fromString(String name) {
        for (RankType r : values()) {
            if (r.name().equalsIgnoreCase(name)) return r;
        }
        return NOMAD;
    }
}
