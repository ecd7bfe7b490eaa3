/*
 * On every living tick on the Forge bus, nudges the vertical velocity of spirit entities in water
 * whose m_20148_ value SpiritVariantRules reports as green. It compares the bottom of the entity's
 * box with the OCEAN_FLOOR heightmap at its column. It pushes down when that gap exceeds 3 blocks
 * and up when it is under 1, and leaves motion untouched in between.
 */
package com.obdenix.mermaidsunleashed.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GreenSpiritDeepWater {
    private GreenSpiritDeepWater() {
    }

    // Keeps green spirits swimming between 1 and 3 blocks above the ocean floor.
    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        // Also skips when the level's m_5776_ check is true.
        if (!(event.getEntity() instanceof SpiritOfTheDeepEntity spirit)
                || spirit.m_9236_().m_5776_()
                || !SpiritVariantRules.isGreen(spirit.m_20148_())
                || !spirit.m_20069_()) return;
        BlockPos position = spirit.m_20183_();
        // Skips positions that m_46805_ rejects before the heightmap is read.
        if (!spirit.m_9236_().m_46805_(position)) return;
        int seabed = spirit.m_9236_().m_6924_(
                Heightmap.Types.OCEAN_FLOOR,
                position.m_123341_(),
                position.m_123343_()
        );
        // Measured from the bottom of the bounding box.
        double clearance = spirit.m_20191_().f_82289_ - seabed;
        // Example: a clearance of 5 gives -(0.055+0.05) = -0.105, reaching the -0.24 cap near
        // 10.8, while a clearance of 0 gives +0.095, capped at 0.20.
        double target = clearance > 3.0D
                ? -Math.min(0.24D, 0.055D + (clearance - 3.0D) * 0.025D)
                : clearance < 1.0D
                ? Math.min(0.20D, 0.055D + (1.0D - clearance) * 0.040D)
                : 0.0D;
        if (target == 0.0D) return;
        Vec3 velocity = spirit.m_20184_();
        // Moves 28% of the way to the target each tick; from 0 with a target of -0.105 the first
        // tick gives -0.0294, and repeated ticks converge on the target.
        double blendedY = velocity.f_82480_ * 0.72D + target * 0.28D;
        spirit.m_20334_(velocity.f_82479_, blendedY, velocity.f_82481_);
        spirit.f_19812_ = true;
    }
}
