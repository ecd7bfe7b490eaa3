/*
 * Keeps at most one water arc per player: a chain of five points that trails a spot in front of
 * the player until launched, then flies in a fixed direction and strikes the first living entity
 * it touches. The use method toggles an arc on or off, and launch fixes its velocity after a short
 * charge. The end-phase server player tick moves the chain, draws particles and handles hits,
 * expiry and block collisions. State lives in two static maps keyed by player UUID, so use must
 * create an arc before launch or tick have any effect.
 */
package com.obdenix.mermaidsunleashed.abilities;

import com.obdenix.mermaidsunleashed.MermaidPower;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidWaterArc {

    private static final int CHAIN = 5;
    private static final double SPACING = 0.9D;

    private static final Map<UUID, Arc> ACTIVE = new HashMap<>();
    /**
     * A missing entry defaults to -10000, so a player's first cast passes the 20-tick gap check.
     */
    private static final Map<UUID, Long> LAST_CAST = new HashMap<>();

    private static final class Arc {
        final Vec3[] parts = new Vec3[CHAIN];
        Vec3 velocity = Vec3.f_82478_;
        boolean launched;
        int age;

        /**
         * All points start at one spot, and the spacing rules in tick spread them out over the
         * following ticks.
         */
        Arc(Vec3 origin) {
            for (int i = 0; i < CHAIN; i++) {
                parts[i] = origin;
            }
        }
    }

    private MermaidWaterArc() {}

    public static void use(ServerPlayer player) {
        if (!MermaidPower.hasPower(player)) {
            return;
        }
        UUID id = player.m_20148_();
        // Calling use while an arc exists removes it, so the same input toggles the arc; this
        // happens before the water check, so it can be dismissed anywhere, and the cast time is
        // not updated.
        Arc existing = ACTIVE.remove(id);
        if (existing != null) {
            player.m_5661_(Component.m_237113_("Water Arc dismissed"), true);
            return;
        }
        if (!player.m_20072_()) {
            player.m_5661_(Component.m_237113_("Water Arc requires water."), true);
            return;
        }
        long now = player.m_9236_().m_46467_();
        // A cast within 20 time units of the previous cast is ignored without a message.
        if (now - LAST_CAST.getOrDefault(id, -10000L) < 20) {
            return;
        }
        LAST_CAST.put(id, now);
        // Three blocks along the look from the eye position and half a block up, which is the same
        // spot the unlaunched anchor follows in tick.
        Vec3 origin = player.m_146892_()
                .m_82549_(player.m_20154_().m_82490_(3.0))
                .m_82520_(0.0, 0.5, 0.0);
        ACTIVE.put(id, new Arc(origin));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11781_, SoundSource.PLAYERS, 0.5F, 1.5F);
    }

    public static void launch(ServerPlayer player) {
        Arc arc = ACTIVE.get(player.m_20148_());
        // The arc must have aged at least 3 ticks before it can be thrown, and once launched,
        // later launch calls do nothing.
        if (arc == null || arc.launched || arc.age < 3) {
            return;
        }
        arc.launched = true;
        // A unit vector, so the head moves one block per tick.
        arc.velocity = player.m_20154_().m_82541_().m_82490_(1.0);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12520_,
                SoundSource.PLAYERS, 0.7F, 1.25F);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        Arc arc = ACTIVE.get(player.m_20148_());
        if (arc == null) {
            return;
        }
        // Because of short-circuiting, age is only incremented when the power and alive checks
        // pass; an arc is dropped once age reaches 161.
        if (!MermaidPower.hasPower(player) || !player.m_6084_() || ++arc.age > 160) {
            ACTIVE.remove(player.m_20148_());
            return;
        }

        Vec3 anchor;
        if (!arc.launched) {
            anchor = player.m_146892_()
                    .m_82549_(player.m_20154_().m_82490_(3.0))
                    .m_82520_(0.0, 0.5, 0.0);
        } else {
            // Once launched, the head advances from its last position by the fixed velocity
            // instead of following the player.
            anchor = arc.parts[0].m_82549_(arc.velocity);
        }
        if (arc.launched) {
            BlockPos pos = BlockPos.m_274446_(anchor);
            // A launched arc ends when the block at the head's new position has a non-empty
            // collision shape.
            if (!player.m_9236_().m_8055_(pos).m_60812_(player.m_9236_(), pos).m_83281_()) {
                ACTIVE.remove(player.m_20148_());
                return;
            }
        }

        // each part follows the one before it, easing toward the target spacing
        Vec3 previous = anchor;
        arc.parts[0] = anchor;
        for (int i = 1; i < CHAIN; i++) {
            Vec3 part = arc.parts[i];
            Vec3 delta = previous.m_82546_(part);
            double distance = delta.m_82553_();
            // A gap over 4 snaps the point to exactly SPACING behind its leader; a gap between
            // SPACING and 4 closes by at most 0.24 (2.0 becomes 1.76, 1.0 becomes 0.9); a smaller
            // gap opens by at most 0.025; a near-zero gap is left alone so that no zero vector is
            // normalised.
            if (distance > 4.0D) {
                part = previous.m_82546_(delta.m_82541_().m_82490_(SPACING));
            } else if (distance > SPACING) {
                part = part.m_82549_(delta.m_82541_().m_82490_(Math.min(0.24D, distance - SPACING)));
            } else if (distance < SPACING && distance > 0.0001D) {
                part = part.m_82546_(delta.m_82541_().m_82490_(Math.min(0.025D, SPACING - distance)));
            }
            arc.parts[i] = part;
            previous = part;
        }

        for (int i = 0; i < CHAIN; i++) {
            Vec3 part = arc.parts[i];
            player.m_284548_().m_8767_(ParticleTypes.f_123795_, part.f_82479_, part.f_82480_, part.f_82481_, 1, 0, 0, 0, 0);
            if (i > 0) {
                Vec3 last = arc.parts[i - 1];
                // Adds six evenly spaced points at 1/7 to 6/7 of the way between neighbours, so
                // the chain looks continuous.
                for (int step = 1; step <= 6; step++) {
                    Vec3 point = last.m_165921_(part, step / 7.0);
                    player.m_284548_().m_8767_(ParticleTypes.f_123795_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0);
                }
            }
            if (arc.launched) {
                // The first living entity within 0.55 of any point takes 5 damage from a source
                // built from the player and is pushed along the horizontal velocity with a 0.1
                // lift; the arc then ends, so each arc hits at most one entity.
                var body = new AABB(part, part).m_82400_(0.55D);
                for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, body, entity ->
                        entity != player && entity.m_6084_())) {
                    target.m_6469_(player.m_269291_().m_269075_(player), 5.0F);
                    target.m_5997_(arc.velocity.f_82479_ * 0.7D, 0.1D, arc.velocity.f_82481_ * 0.7D);
                    target.f_19864_ = true;
                    ACTIVE.remove(player.m_20148_());
                    return;
                }
            }
        }

        // A launched arc expires after age 100, while an unlaunched one lasts until the 160 cap.
        if (arc.launched && arc.age > 100) {
            ACTIVE.remove(player.m_20148_());
        }
    }
}
