/*
 * Adds a second capped turn to each in-water, non-bonding spirit on the server. It moves the
 * spirit's swimHeading toward targetHeading by up to 0.055 radians per tick through reflection, on
 * top of the entity's own smaller turn.
 */
package com.obdenix.mermaidsunleashed.entity;

import java.lang.reflect.Field;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritSmoothSteering {
    private static final Field CURRENT;
    private static final Field TARGET;
    private static final double MAX_TURN_RADIANS_PER_TICK = 0.055D;

    static {
        // Looks the fields up by name, so if either is renamed or missing the handler silently
        // does nothing rather than failing at class load.
        Field current = null, target = null;
        try {
            current = SpiritOfTheDeepEntity.class.getDeclaredField("swimHeading");
            target = SpiritOfTheDeepEntity.class.getDeclaredField("targetHeading");
            current.setAccessible(true);
            target.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Without the fields, steering is simply skipped.
        }
        CURRENT = current;
        TARGET = target;
    }

    private SpiritSmoothSteering() {}

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        // Also skips while the spirit's target is a player.
        if (!(event.getEntity() instanceof SpiritOfTheDeepEntity spirit) || spirit.m_9236_().m_5776_() || !spirit.m_20069_() || spirit.isBonding() || spirit.m_5448_() instanceof Player || CURRENT == null || TARGET == null) return;
        try {
            double current = CURRENT.getDouble(spirit);
            double target = TARGET.getDouble(spirit);
            // Wraps the gap into [-π, π] so the turn takes the short way. A NaN heading, before
            // the entity seeds it, stays NaN, so the entity's own first-tick setup still runs.
            double delta = Math.atan2(Math.sin(target - current), Math.cos(target - current));
            double capped = Math.max(-MAX_TURN_RADIANS_PER_TICK, Math.min(MAX_TURN_RADIANS_PER_TICK, delta));
            CURRENT.setDouble(spirit, current + capped);
        } catch (IllegalAccessException ignored) {
            // The entity's own steering still applies without this refinement.
        }
    }
}
