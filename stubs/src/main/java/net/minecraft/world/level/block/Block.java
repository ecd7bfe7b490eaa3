// Stand-in for the game's Block: whether it collides, and its one default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final boolean collides;
    private final BlockState defaultState = new BlockState(this);

    public Block(boolean collides) {
        this.collides = collides;
    }

    public BlockState m_49966_() { return defaultState; }
    public boolean collides() { return collides; }
}
