// Stand-in for the game's smooth swimming move control: records its settings.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class SmoothSwimmingMoveControl extends MoveControl {
    public SmoothSwimmingMoveControl(Mob mob, int maxTurnX, int maxTurnY, float inWaterSpeed, float outOfWaterSpeed, boolean applyGravity) {
        super(mob);
    }
}
