/*
 * Keeps every spirit on the logical server at a base maximum health of 60, resetting it on each
 * tick where it differs. One persistent flag per entity makes sure a spirit is filled to that
 * maximum once, and only if it is caught in its first ticks.
 */
package com.obdenix.mermaidsunleashed.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritHealthSettings
{
    private static final String INITIALIZED = "MermaidsSpirit60HP";

    private SpiritHealthSettings() {}

    @SubscribeEvent
    public static void onSpiritTick(LivingEvent.LivingTickEvent event)
    {
        if (!(event.getEntity() instanceof SpiritOfTheDeepEntity spirit) || spirit.m_9236_().m_5776_()) return;

        AttributeInstance attribute = spirit.m_21051_(Attributes.f_22276_);
        if (attribute == null) return;

        // Setting this only when it differs avoids rewriting an unchanged value every tick.
        if (attribute.m_22115_() != 60D) attribute.m_22100_(60D);

        // Only a freshly spawned spirit is healed up to the new maximum, once.
        CompoundTag data = spirit.getPersistentData();
        if (!data.m_128471_(INITIALIZED))
        {
            // A spirit older than two ticks gets the flag without being healed, so existing
            // spirits keep their current health.
            if (spirit.f_19797_ <= 2) spirit.m_21153_(spirit.m_21233_());
            data.m_128379_(INITIALIZED, true);
        }
    }
}
