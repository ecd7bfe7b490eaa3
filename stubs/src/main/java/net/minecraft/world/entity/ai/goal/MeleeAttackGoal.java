// Stand-in for the game's melee attack goal: a plain record that never starts in this host.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {}

    @Override public boolean m_8036_() { return false; }
}
