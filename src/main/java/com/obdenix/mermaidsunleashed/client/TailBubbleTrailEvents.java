/*
 * Spawns a bubble particle behind swimming mermaid players and corrupted merfolk after each of
 * them is rendered on the client. Each render event passes through filters on the entity, then on
 * speed and tick parity, then on a shared per-UUID tick map, before a particle is placed behind
 * the entity along its motion. The map is static, so it is shared across all rendered entities.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.MermaidAquaticEvents;
import com.obdenix.mermaidsunleashed.MermaidPower;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Trail of bubbles from the tail, shared by swimming mermaid players and corrupted merfolk. */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TailBubbleTrailEvents {
    /**
     * Maps each entity's UUID to the tick value at which it last emitted; concurrent so access
     * from any thread is safe.
     */
    private static final Map<UUID, Integer> LAST_EMIT_TICK = new ConcurrentHashMap<>();

    private TailBubbleTrailEvents() {}

    @SubscribeEvent
    public static void afterLiving(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        if (entity == null || !entity.m_9236_().f_46443_ || !entity.m_20069_()) {
            return;
        }

        boolean merfolkTail = entity instanceof Player player && MermaidPower.hasPower(player)
            && MermaidTailState.shouldRenderTail(player) && player.m_6067_();
        boolean corruptedMerfolk = MermaidAquaticEvents.isCorruptedMerfolk(entity);
        if (!merfolkTail && !corruptedMerfolk) {
            return;
        }

        Vec3 motion = entity.m_20184_();
        double speed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82480_ * motion.f_82480_
            + motion.f_82481_ * motion.f_82481_);
        // Entities slower than 0.045 emit nothing, and odd ticks are skipped, so an entity emits
        // at most every second tick.
        if (speed < 0.045D || (entity.f_19797_ & 1) != 0) {
            return;
        }

        // Per-entity tick guard so an entity rendered more than once in a tick only emits once.
        UUID id = entity.m_20148_();
        // put returns the previous tick, so a second render in the same tick finds it equal and
        // stops.
        Integer last = LAST_EMIT_TICK.put(id, entity.f_19797_);
        if (last != null && last == entity.f_19797_) {
            return;
        }

        // Unit direction of travel; speed is at least 0.045 here, so the division never divides by
        // zero.
        double nx = motion.f_82479_ / speed;
        double ny = motion.f_82480_ / speed;
        double nz = motion.f_82481_ / speed;
        double yaw = Math.toRadians(entity.m_146908_());
        double sideX = Math.cos(yaw);
        double sideZ = Math.sin(yaw);
        // Mixing in the entity id offsets each entity's wave, so nearby swimmers do not sway in
        // step; the sideways sway then stays within 0.19.
        double phase = entity.f_19797_ * 0.72D + entity.m_19879_() * 0.37D;
        double wave = Math.sin(phase) * 0.19D;
        // Player trails start 2.05 behind, against 1.9 for corrupted merfolk.
        double behind = merfolkTail ? 2.05D : 1.9D;
        double x = entity.m_20185_() - nx * behind + sideX * wave;
        double y = entity.m_20186_() + 0.58D - ny * behind + Math.cos(phase * 0.72D) * 0.045D;
        double z = entity.m_20189_() - nz * behind + sideZ * wave;

        // Bubbles drift with 3.5% of the entity's motion and always get at least 0.010 upward
        // speed.
        entity.m_9236_().m_7106_(ParticleTypes.f_123795_, x, y, z,
            motion.f_82479_ * 0.035D, 0.020D + Math.max(-0.010D, motion.f_82480_ * 0.025D), motion.f_82481_ * 0.035D);
    }
}
