// Stand-in for the game's ServerLevelAccessor: what a spawn rule may read of the level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FluidState;

public interface ServerLevelAccessor {
    FluidState m_6425_(BlockPos pos);
    int m_5736_();
}
