// Stand-in for Paper's org.bukkit.block.Block: only what NovaterraGovernment calls.
package org.bukkit.block;

public class Block {

    private final int x;
    private final int z;

    public Block(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int getX() { return x; }

    public int getZ() { return z; }
}
