/*
 * Holds a player's two selected corners, in X and Z only, plus the world of the last click, and
 * derives the rectangle's bounds and inclusive size from them.
 */
package com.tornebex.territory;

import org.bukkit.World;

public class WandSession {
    /**
     * Boxed so that null can mean a position has not been set yet.
     */
    private Integer pos1X, pos1Z;
    private Integer pos2X, pos2Z;
    private World   world;

    public void setPos1(World world, int x, int z) { this.world = world; this.pos1X = x; this.pos1Z = z; }
    /**
     * Each setter overwrites the world, so it always holds the world of the most recent click.
     */
    public void setPos2(World world, int x, int z) { this.world = world; this.pos2X = x; this.pos2Z = z; }

    public boolean hasPos1()     { return pos1X != null; }
    public boolean hasPos2()     { return pos2X != null; }
    public boolean isComplete()  { return hasPos1() && hasPos2() && world != null; }

    public World getWorld() { return world; }

    /**
     * These unbox both positions and throw if either is unset, so check isComplete first.
     */
    public int getMinX() { return Math.min(pos1X, pos2X); }
    public int getMaxX() { return Math.max(pos1X, pos2X); }
    public int getMinZ() { return Math.min(pos1Z, pos2Z); }
    public int getMaxZ() { return Math.max(pos1Z, pos2Z); }
    /**
     * Inclusive, e.g. X 3 and 7 give width 5.
     */
    public int getWidth()  { return getMaxX() - getMinX() + 1; }
    public int getLength() { return getMaxZ() - getMinZ() + 1; }

    /**
     * The height range is fixed and does not depend on the selection.
     */
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
}
