// Stand-in for the game's BlockState: the block it is a state of, its collision and air.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public boolean m_60795_() { return "minecraft:air".equals(String.valueOf(ForgeRegistries.BLOCKS.getKey(block))); }
    public VoxelShape m_60812_(Level level, BlockPos pos) { return block.collides() ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    public boolean m_60838_(Level level, BlockPos pos) { return block.collides(); }
}
