/*
 * Cancels any attack on a spirit whose damage source is the in-wall type, so being stuck inside a
 * solid block never damages it; other damage types pass through unchanged.
 */
package com.obdenix.mermaidsunleashed.entity;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritSuffocationImmunity {
    private SpiritSuffocationImmunity() {}

    @SubscribeEvent
    public static void preventSuffocation(LivingAttackEvent event) {
        if (event.getEntity() instanceof SpiritOfTheDeepEntity && event.getSource().m_276093_(DamageTypes.f_268612_)) {
            event.setCanceled(true);
        }
    }
}
