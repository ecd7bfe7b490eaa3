/*
 * Adjusts vertical velocity in water, pulling players down at a fixed rate and keeping merfolk
 * mobs from sinking.
 */
package com.obdenix.mermaidsunleashed;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class SwimFix {
    public static void surfaceSink(Player player) {
        // Applies only while m_20072_ is true and m_20077_ is false; horizontal motion is kept.
        if (player.m_20072_() && !player.m_20077_()) {
            Vec3 motion = player.m_20184_();
            player.m_20256_(new Vec3(motion.f_82479_, -0.16, motion.f_82481_));
        }
    }

    public static void floatMerfolk(Mob mob, boolean enabled) {
        if (enabled && mob.m_20072_()) {
            Vec3 motion = mob.m_20184_();
            // Only raises slower or downward motion, so faster upward motion is left as it is.
            if (motion.f_82480_ < 0.016) {
                mob.m_20256_(new Vec3(motion.f_82479_, 0.016, motion.f_82481_));
            }
        }
    }
}
