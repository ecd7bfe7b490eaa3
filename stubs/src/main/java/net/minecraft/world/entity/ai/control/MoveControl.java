// Stand-in for the game's move control: a plain holder of its mob.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob f_24974_;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }
}
