/*
 * Keeps an in-water spirit from rising out through the surface. Each server tick it tests the
 * block just above the top of the spirit's box. If that block is air, holds no water or has a
 * collision shape, the handler forces a downward velocity of at least 0.12 and flags the motion
 * change.
 */
package com.obdenix.mermaidsunleashed.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritSurfaceClearance {
    private SpiritSurfaceClearance() {}

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof SpiritOfTheDeepEntity spirit) || spirit.m_9236_().m_5776_() || !spirit.m_20069_()) return;
        int x = Mth.m_14107_(spirit.m_20185_());
        int z = Mth.m_14107_(spirit.m_20189_());
        // The small offset pushes a top just under a block boundary into the next block. For
        // example, a top at 63.5 gives 63, so block 64 is the one tested.
        int top = Mth.m_14107_(spirit.m_20191_().f_82292_ + 0.001D);
        BlockPos above = new BlockPos(x, top + 1, z);
        if (spirit.m_9236_().m_8055_(above).m_60795_()
                || !spirit.m_9236_().m_6425_(above).m_205070_(FluidTags.f_13131_)
                || !spirit.m_9236_().m_8055_(above).m_60812_(spirit.m_9236_(), above).m_83281_()) {
            Vec3 velocity = spirit.m_20184_();
            // Math.min keeps any faster existing descent rather than slowing it down.
            spirit.m_20334_(velocity.f_82479_, Math.min(velocity.f_82480_, -0.12D), velocity.f_82481_);
            spirit.f_19812_ = true;
        }
    }
}
