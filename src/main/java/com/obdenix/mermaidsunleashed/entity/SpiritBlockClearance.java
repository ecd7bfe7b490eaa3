/*
 * Steers Spirit entities around blocks by rewriting their velocity on each server tick while they
 * are in water. It runs at lowest priority, so higher-priority subscribers to the same tick event
 * run first. Per-spirit state in TRACKS holds travelled distance, a stall count and phase timers.
 * A blocked route ahead or six stalled ticks starts a 9-tick back-off, then a 30-tick escape along
 * a direction from chooseEscape, or from chooseBlueEscape for non-green spirits, which then keep
 * up to 65 ticks of avoidance. Outside these phases a distance-keyed weave and pushes away from
 * nearby blocks apply, and clearRoute checks the final velocity.
 */
package com.obdenix.mermaidsunleashed.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Final movement-only safety layer for Spirit variants. It never teleports, digs, or touches loot. */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritBlockClearance {
    private static final double SIDE_CLEARANCE = 0.50;
    /**
     * Base look-ahead in blocks: the blocked test uses 1.00 + 0.55 = 1.55 and the Blue avoidance
     * check uses 1.00 + 0.70 = 1.70.
     */
    private static final double FRONT_CLEARANCE = 1.00;
    private static final double WAVE_AMPLITUDE = 0.65;
    /**
     * Blocks of travel per full lateral weave cycle; the vertical bob runs at half that rate, one
     * cycle per 12 blocks.
     */
    private static final double WAVE_LENGTH = 6.0;
    /**
     * Movement state for each spirit, keyed by UUID; onSpiritTick prunes entries not updated for
     * over 1000 game ticks.
     */
    private static final Map<UUID, Traveled> TRACKS = new HashMap<>();

    private static final class Traveled {
        /**
         * Body centre on the previous tick, null before the first tick, which makes that tick's
         * movement count as zero.
         */
        Vec3 last;
        double distance;
        long seen;
        /**
         * Consecutive ticks with nonzero velocity but less than 0.045 blocks of actual movement.
         */
        int stalled;
        int escapeTicks;
        int backoffTicks;
        Vec3 approachDirection = Vec3.f_82478_;
        Vec3 escapeDirection = Vec3.f_82478_;
        int cooldownTicks;
        int blueAvoidTicks;
        Vec3 blueAvoidDirection = Vec3.f_82478_;
    }

    private SpiritBlockClearance() {
    }

    /**
     * Unloaded positions count as obstructed; otherwise a block obstructs only when its collision
     * shape is not empty.
     */
    private static boolean obstructed(Level level, Vec3 point) {
        BlockPos pos = BlockPos.m_274446_(point);
        if (!level.m_46805_(pos)) return true;
        BlockState state = level.m_8055_(pos);
        return !state.m_60812_(level, pos).m_83281_();
    }

    private static boolean clearRoute(SpiritOfTheDeepEntity spirit, Vec3 direction, double ahead) {
        Vec3 flat = direction.m_82541_();
        if (flat.m_82556_() < 1.0E-6) return false;

        Level level = spirit.m_9236_();
        // Green spirits use a fixed 0.08 margin; others inflate by half the gap between
        // growth-stage width and current hitbox width, at least 0.08, so widths 1.6 and 1.0 give
        // 0.3.
        double margin = SpiritVariantRules.isGreen(spirit.m_20148_()) ? 0.08 : Math.max(0.08, (SpiritGrowth.width(SpiritGrowth.progress(spirit)) - spirit.m_20205_()) / 2.0);
        AABB core = spirit.m_20191_().m_82400_(margin);
        // Probes every 0.35 blocks, so ahead 1.55 tests 0.35, 0.70, 1.05 and 1.40; the 0.01 slack
        // keeps a step landing on ahead despite rounding.
        for (double distance = 0.35; distance <= ahead + 0.01; distance += 0.35) {
            Vec3 delta = flat.m_82490_(distance);
            BlockPos probe = BlockPos.m_274446_(core.m_82399_().m_82549_(delta));
            if (!level.m_46805_(probe)) return false;
            // Both the block under the shifted box centre must be loaded and the inflated box
            // shifted by each step must be collision-free.
            if (!level.m_45756_(spirit, core.m_82383_(delta))) return false;
        }
        return true;
    }

    /** Returns the first alternative direction with a clear route, falling back to any direction allowing a short step. */
    private static Vec3 chooseEscape(SpiritOfTheDeepEntity spirit, Vec3 blocked) {
        // A zero or purely vertical input falls back to +Z so the side vector is defined.
        Vec3 horizontal = new Vec3(blocked.f_82479_, 0.0, blocked.f_82481_);
        if (horizontal.m_82556_() < 1.0E-5) horizontal = new Vec3(0.0, 0.0, 1.0);
        horizontal = horizontal.m_82541_();
        Vec3 side = new Vec3(-horizontal.f_82481_, 0.0, horizontal.f_82479_);
        // Candidates in priority order: tilted up and down, straight up and down, the two forward
        // diagonals, both sideways directions, then back and slightly up.
        Vec3[] alternatives = {
                blocked.m_82520_(0.0, 0.85, 0.0), blocked.m_82520_(0.0, -0.85, 0.0),
                new Vec3(0.0, 1.0, 0.0), new Vec3(0.0, -1.0, 0.0),
                horizontal.m_82549_(side.m_82490_(1.20)), horizontal.m_82546_(side.m_82490_(1.20)),
                side, side.m_82490_(-1.0), horizontal.m_82490_(-1.0).m_82520_(0.0, 0.50, 0.0), new Vec3(0.0, -1.0, 0.0)
        };
        // The first pass takes the first candidate whose route stays clear for 2.0 blocks.
        for (Vec3 alternative : alternatives) {
            if (clearRoute(spirit, alternative, 2.0)) return alternative.m_82541_();
        }
        // The second pass needs only a 0.12 step of the uninflated box to be collision-free; if
        // none passes, zero is returned, which callers treat as no escape.
        for (Vec3 alternative : alternatives) {
            Vec3 unit = alternative.m_82541_();
            if (spirit.m_9236_().m_45756_(spirit, spirit.m_20191_().m_82383_(unit.m_82490_(0.12)))) return unit;
        }
        return Vec3.f_82478_;
    }

    /** Blue-only route scanner: picks the candidate with the longest clear reach, slightly favouring upward routes. */
    private static Vec3 chooseBlueEscape(SpiritOfTheDeepEntity spirit, Vec3 blocked) {
        Vec3 horizontal = new Vec3(blocked.f_82479_, 0.0, blocked.f_82481_);
        if (horizontal.m_82556_() < 1.0E-5) horizontal = new Vec3(0.0, 0.0, 1.0);
        horizontal = horizontal.m_82541_();
        Vec3 side = new Vec3(-horizontal.f_82481_, 0.0, horizontal.f_82479_);
        Vec3 back = horizontal.m_82490_(-1.0);
        // Candidates favour sideways and backward routes with a slight rise; no forward route is
        // tried.
        Vec3[] ordered = {
                side.m_82520_(0.0, 0.40, 0.0), side.m_82490_(-1.0).m_82520_(0.0, 0.40, 0.0),
                back.m_82549_(side).m_82520_(0.0, 0.30, 0.0), back.m_82546_(side).m_82520_(0.0, 0.30, 0.0),
                back.m_82520_(0.0, 0.35, 0.0), new Vec3(0.0, 1.0, 0.0), side, side.m_82490_(-1.0), back,
                side.m_82520_(0.0, -0.45, 0.0), side.m_82490_(-1.0).m_82520_(0.0, -0.45, 0.0)
        };
        Vec3 best = Vec3.f_82478_;
        double bestScore = -1.0;
        for (Vec3 candidate : ordered) {
            Vec3 unit = candidate.m_82541_();
            double reach = 0.0;
            // Reach grows in 0.45 steps from 0.65 toward 4.25 and stops at the first blocked
            // distance, giving the longest clear distance tested.
            for (double distance = 0.65; distance <= 4.25 && clearRoute(spirit, unit, distance); distance += 0.45) reach = distance;
            // Upward candidates gain 0.35 per unit of vertical component; side plus 0.40 up
            // normalises to about 0.37 up, adding about 0.13.
            double score = reach + Math.max(0.0, unit.f_82480_) * 0.35;
            // Reach must be at least 1.0, ruling out routes clear only to 0.65; the strict
            // comparison keeps the earlier candidate on ties.
            if (reach >= 1.0 && score > bestScore) {
                bestScore = score;
                best = unit;
            }
        }
        return best.m_82556_() > 0.0 ? best : chooseEscape(spirit, blocked);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onSpiritTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof SpiritOfTheDeepEntity spirit)) return;
        // Only the server side moves spirits, and only while they are in water.
        if (spirit.m_9236_().m_5776_() || !spirit.m_20069_()) return;

        Level level = spirit.m_9236_();
        Vec3 bodyCenter = spirit.m_20182_().m_82520_(0.0, spirit.m_20206_() * 0.50, 0.0);
        Vec3 velocity = spirit.m_20184_();
        long now = level.m_46467_();
        Traveled track = TRACKS.computeIfAbsent(spirit.m_20148_(), ignored -> new Traveled());
        double moved = track.last == null ? 0.0 : track.last.m_82554_(bodyCenter);
        // A jump of 4 blocks or more is not added, so it does not shift the weave phase.
        if (track.last != null && moved < 4.0) track.distance += moved;
        // The stall count resets on first sight, on movement of 0.045 or more, or when velocity is
        // near zero; otherwise it increments.
        track.stalled = track.last == null || moved >= 0.045 || velocity.m_82556_() <= 1.0E-3 ? 0 : track.stalled + 1;
        track.last = bodyCenter;
        track.seen = now;
        // Every 512 game ticks, tracks idle for more than 1000 ticks are dropped.
        if ((now & 511L) == 0L) TRACKS.entrySet().removeIf(entry -> now - entry.getValue().seen > 1000L);

        boolean blue = !SpiritVariantRules.isGreen(spirit.m_20148_());
        // An idle spirit with no running phase and fewer than six stalled ticks is left untouched.
        if (velocity.m_82556_() < 1.0E-5 && track.escapeTicks <= 0 && track.blueAvoidTicks <= 0 && track.stalled < 6) return;

        // With near-zero velocity the heading falls back to the stored approach, then escape
        // direction.
        Vec3 heading = velocity.m_82556_() > 1.0E-5 ? velocity.m_82541_() : track.approachDirection.m_82556_() > 1.0E-5 ? track.approachDirection : track.escapeDirection;
        Vec3 horizontal = new Vec3(heading.f_82479_, 0.0, heading.f_82481_);
        // A heading whose vertical part exceeds 0.65 counts as vertical, which weakens lateral
        // weaving and cancels the vertical bob.
        boolean vertical = Math.abs(heading.f_82480_) > 0.65;
        Vec3 side = horizontal.m_82556_() > 1.0E-5 ? new Vec3(-horizontal.f_82481_, 0.0, horizontal.f_82479_).m_82541_() : new Vec3(1.0, 0.0, 0.0);
        boolean blocked = !clearRoute(spirit, heading, FRONT_CLEARANCE + 0.55);

        // The cooldown also counts down during back-off, so its 18 ticks run out before the 39
        // ticks of back-off and escape end.
        if (track.cooldownTicks > 0) track.cooldownTicks--;
        if ((blocked || track.stalled >= 6) && track.escapeTicks <= 0 && track.backoffTicks <= 0 && track.cooldownTicks == 0) {
            track.approachDirection = heading;
            track.escapeDirection = blue ? chooseBlueEscape(spirit, heading) : chooseEscape(spirit, heading);
            // A zero escape direction does not start Blue avoidance.
            if (blue && track.escapeDirection.m_82556_() > 1.0E-3) {
                track.blueAvoidDirection = track.escapeDirection;
                // Keep Blue on its avoidance heading for a while after the escape phase ends.
                track.blueAvoidTicks = 65;
            }
            // Escape does not count down while back-off returns early, so the escape's 30 ticks
            // follow the 9 back-off ticks.
            track.backoffTicks = 9;
            track.escapeTicks = 30;
            track.cooldownTicks = 18;
            track.stalled = 0;
        }

        if (track.backoffTicks > 0) {
            track.backoffTicks--;
            Vec3 reverse = track.approachDirection.m_82490_(-1.0);
            // Moves back along the approach at 0.13 per tick if that step collides with nothing,
            // otherwise stops.
            if (spirit.m_9236_().m_45756_(spirit, spirit.m_20191_().m_82383_(reverse.m_82490_(0.13)))) spirit.m_20256_(reverse.m_82490_(0.13));
            else spirit.m_20256_(Vec3.f_82478_);
            spirit.f_19812_ = true;
            return;
        }

        Vec3 desired = Vec3.f_82478_;
        // Blue avoidance counts down only after the escape phase is over.
        if (blue && track.blueAvoidTicks > 0 && track.escapeTicks <= 0) {
            track.blueAvoidTicks--;
            Vec3 escape = track.blueAvoidDirection;
            if (clearRoute(spirit, escape, FRONT_CLEARANCE + 0.70)) {
                Vec3 target = escape.m_82490_(0.19);
                // Keeps 12% of the current velocity and adds 0.88 × 0.19, about 0.167, along the
                // avoidance direction.
                velocity = velocity.m_82490_(0.12).m_82549_(target.m_82490_(0.88));
            } else {
                // When the avoidance route closes, both counters reset so a new escape can start
                // on the next tick.
                track.blueAvoidTicks = 0;
                track.cooldownTicks = 0;
            }
        }
        if (track.escapeTicks > 0) {
            track.escapeTicks--;
            Vec3 escape = track.escapeDirection;
            // Remove any velocity component that points against the escape direction.
            double awayComponent = velocity.m_82526_(escape);
            // Escape directions are unit length, so this removes the opposing part exactly:
            // velocity (-0.1, 0, 0) against escape (1, 0, 0) has dot -0.1 and becomes zero.
            if (awayComponent < 0.0) velocity = velocity.m_82546_(escape.m_82490_(awayComponent));
            if (escape.m_82556_() > 1.0E-3) {
                // Escape slowly along the chosen direction.
                velocity = velocity.m_82490_(0.15);
                desired = escape.m_82490_(0.17);
            } else {
                velocity = velocity.m_82490_(0.45);
            }
        } else if (!blue || track.blueAvoidTicks <= 0) {
            // The phase advances 2π per 6 blocks, so the lateral target is 0.22 at distance 0, 0
            // at 1.5 and -0.22 at 3.
            double waveAngle = track.distance * (Math.PI * 2.0 / WAVE_LENGTH);
            double targetLateral = Math.cos(waveAngle) * 0.22;
            double currentLateral = velocity.m_82526_(side);
            // Steers sideways velocity toward the target with gain 0.42, or 0.04 for vertical
            // headings.
            desired = desired.m_82549_(side.m_82490_((targetLateral - currentLateral) * (vertical ? 0.04 : 0.42)));
            double targetVertical = Math.sin(waveAngle * 0.5) * 0.015;
            // The vertical bob is at most 0.015, and 8% of current vertical velocity is damped;
            // neither applies to vertical headings.
            desired = desired.m_82549_(new Vec3(0.0, vertical ? 0.0 : targetVertical - velocity.f_82480_ * 0.08, 0.0));
            for (Vec3 pressure : new Vec3[]{side, side.m_82490_(-1.0), new Vec3(0.0, 1.0, 0.0), new Vec3(0.0, -1.0, 0.0)}) {
                // Each solid block 0.75 from the body centre to a side, above or below pushes 0.11
                // away from it.
                if (obstructed(level, bodyCenter.m_82549_(pressure.m_82490_(0.75)))) desired = desired.m_82546_(pressure.m_82490_(0.11));
            }
        }

        Vec3 updated = velocity.m_82549_(desired);
        // The final check looks ahead max(0.55, 1.8 × speed): speed 0.2 checks 0.55 and speed 0.5
        // checks 0.9.
        if (updated.m_82556_() > 1.0E-5 && !clearRoute(spirit, updated, Math.max(0.55, updated.m_82553_() * 1.8))) {
            Vec3 escape = track.escapeTicks > 0 ? track.escapeDirection : blue ? chooseBlueEscape(spirit, updated) : chooseEscape(spirit, updated);
            // When a 0.12 step along the escape is free, the velocity becomes 0.17 along it;
            // otherwise the blocked velocity is cut to 15%.
            if (escape.m_82556_() > 1.0E-3 && spirit.m_9236_().m_45756_(spirit, spirit.m_20191_().m_82383_(escape.m_82541_().m_82490_(0.12)))) {
                updated = escape.m_82490_(0.17);
            } else {
                updated = updated.m_82490_(0.15);
            }
        }
        spirit.m_20256_(updated);
        spirit.f_19812_ = true;
    }
}
