/*
 * Tracks, per player UUID (from m_20148_), a tail-growth progress from 0 to 1 that is advanced by
 * real elapsed time on every query. update is the single place that moves the clock: it picks a
 * grow speed on entering submersion, opens a dry grace window on leaving it, then grows or fades
 * progress. shouldHideLegs and shouldRenderTail threshold that progress, and the consume methods
 * hand out one-shot transition flags.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.MermaidPower;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class MermaidTailState {
    public static final class State {
        public float progress;
        public boolean inWater;
        public boolean broadlyWet;
        public long lastNanos;
        public long dryUntilNanos;
        /**
         * Default only; chooseGrowSeconds overwrites it on first update and on each entry into
         * submersion.
         */
        public double growSeconds = 1.90D;
        public boolean lastInWater;
        public boolean initialized;
        public boolean justStartedGrowing;
        public boolean justStartedDrying;
        public int lastParticleTick = Integer.MIN_VALUE;
        public int lastStage = -1;

        public boolean finSoundPlayed;
    }

    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();
    private MermaidTailState() {}

    public static State update(Player player) {
        final State state = STATES.computeIfAbsent(player.m_20148_(), id -> new State());
        final long now = System.nanoTime();
        // On the first call dt becomes zero instead of the whole nanoTime value.
        if (state.lastNanos == 0L) {
            state.lastNanos = now;
        }
        // Elapsed seconds are clamped to 0..0.1, so a 2 s stall advances only 0.1 s, about 0.053
        // of progress at 1.90 s grow time.
        final double dt = Math.min(0.1D, Math.max(0.0D, (now - state.lastNanos) / 1_000_000_000.0D));
        state.lastNanos = now;
        final boolean submerged = player.m_20072_();
        final boolean anyWater = player.m_20071_();

        if (!state.initialized) {
            state.initialized = true;
            state.lastInWater = submerged;
            // 0.02 already passes the 0.015 render threshold, so a player first seen submerged
            // shows a tail at once.
            state.progress = submerged ? 0.02F : 0.0F;
            state.growSeconds = chooseGrowSeconds(player);
            state.justStartedGrowing = submerged;
        }

        if (submerged && !state.lastInWater) {
            state.growSeconds = chooseGrowSeconds(player);
            state.dryUntilNanos = 0L;
            state.justStartedGrowing = true;
            state.justStartedDrying = false;
        } else if (!submerged && state.lastInWater) {
            // After leaving submersion, progress keeps growing for 6.5 s if anyWater still holds,
            // otherwise 2.75 s.
            state.dryUntilNanos = now + (anyWater ? 6_500_000_000L : 2_750_000_000L);
            state.justStartedDrying = true;
            state.justStartedGrowing = false;
        }

        if (!submerged && anyWater && state.progress > 0.01F) {
            // While anyWater holds and a tail exists, the window never ends sooner than 3.5 s from
            // now.
            state.dryUntilNanos = Math.max(state.dryUntilNanos, now + 3_500_000_000L);
        }

        final boolean shouldGrow = submerged || now < state.dryUntilNanos;
        if (shouldGrow) {
            final double growTime = Math.max(0.45D, state.growSeconds);
            // At 1.05 s grow time a 0.05 s step adds about 0.048.
            state.progress = clamp01((float) (state.progress + dt / growTime));
        } else {
            final double fadeTime = 1.55D;
            // A full tail fades to zero after 1.55 s outside the grow window.
            state.progress = clamp01((float) (state.progress - dt / fadeTime));
        }

        state.lastInWater = submerged;
        state.inWater = submerged;
        state.broadlyWet = anyWater;
        return state;
    }

    public static boolean shouldHideLegs(Player player) {
        if (!MermaidPower.hasPower(player)) {
            return false;
        }
        final State state = update(player);
        // Out of submersion the bar is higher, so legs return at 0.20 progress while the tail
        // still fades.
        return state.inWater ? state.progress >= 0.115F : state.progress >= 0.20F;
    }

    public static boolean shouldRenderTail(Player player) {
        if (!MermaidPower.hasPower(player)) {
            return false;
        }
        return update(player).progress > 0.015F;
    }

    /**
     * Reading clears the flag, so only the first caller after a transition sees true.
     */
    public static boolean consumeGrowStart(Player player) {
        final State state = update(player);
        final boolean triggered = state.justStartedGrowing;
        state.justStartedGrowing = false;
        return triggered;
    }

    public static boolean consumeDryStart(Player player) {
        final State state = update(player);
        final boolean triggered = state.justStartedDrying;
        state.justStartedDrying = false;
        return triggered;
    }

    private static double chooseGrowSeconds(Player player) {
        final Vec3 velocity = player.m_20184_();
        // Values of f_82480_ below -0.32 give the fastest growth.
        if (velocity.f_82480_ < -0.32D) {
            return 0.70D;
        }
        // For example components 0.3 and 0.2 give about 0.36, which exceeds 0.32 and selects 1.05
        // s.
        final double horizontal = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        if (horizontal > 0.32D) {
            return 1.05D;
        }
        return 1.90D;
    }

    private static float clamp01(float value) {
        return value < 0.0F ? 0.0F : Math.min(1.0F, value);
    }
}
