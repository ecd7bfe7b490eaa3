/*
 * Steers a large swimming mob each tick by keeping its own heading in radians, not by using path
 * navigation. m_8107_ samples progress and asks chooseCourse for a heading whose look-ahead points
 * pass hasClearance. It may swap that heading for a recovery or deep-water course, then turns the
 * heading toward it by capped amounts and sets motion along it. The stall counter, recovery timers
 * and deep-water goal are fields that persist across ticks. A stall starts a short back-off phase,
 * then an escape phase whose length grows with repeated attempts. waterColumn measures water
 * depth, both to pick deep-water goals and to stop climbing near the surface.
 */
package com.obdenix.mermaidsunleashed.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;

public class GoldenLeviathanEntity extends PathfinderMob {
    /**
     * Serves as both the movement attribute value and the length of the desired per-tick velocity
     * in m_8107_.
     */
    private static final double CRUISE_SPEED = 0.38D;
    /**
     * Half-width of the cube hasClearance tests, so each axis spans three or four blocks depending
     * on the fractional position.
     */
    private static final double CLEARANCE = 1.1D;
    /**
     * Heading in radians, turned toward the chosen course by at most 0.14 yaw and 0.10 pitch per
     * tick.
     */
    private double cruiseYaw;
    private double cruisePitch;
    /**
     * Sampled every 10 ticks: moving under 0.55 adds 10 to stalledTicks, otherwise 20 is removed
     * down to zero, so three slow samples from zero reach the recovery threshold of 30.
     */
    private Vec3 previousProgressPos;
    private int stalledTicks;
    private int recoveryTicks;
    /**
     * Sign of the yaw spin applied on ticks where no course is found.
     */
    private int recoverySide = 1;
    /**
     * Counts recoveries that lengthen each new recovery, reset only on a tick divisible by 60 with
     * no stall and no recovery running.
     */
    private int recoveryAttempts;
    private int retreatTicks;
    private Vec3 retreatDirection = Vec3.f_82478_;
    private Vec3 recoveryCourse = Vec3.f_82478_;
    /**
     * Null when no goal is set; deepWaterGoalTicks counts down to the next re-pick.
     */
    private Vec3 deepWaterGoal;
    private int deepWaterGoalTicks;

    public GoldenLeviathanEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * The movement attribute matches CRUISE_SPEED; GoldenLeviathanRegistration builds this and
     * attaches it to the entity type.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 500.0D)
                .m_22268_(Attributes.f_22279_, CRUISE_SPEED)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22281_, 15.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Returns a unit vector: yaw 0, pitch 0 gives (0,0,1), yaw π/2 gives (-1,0,0), and positive
     * pitch points up; atan2(-x,z) and asin(y) invert it elsewhere in this class.
     */
    private static Vec3 direction(double yaw, double pitch) {
        double horizontal = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * horizontal, Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    // True when no solid-rendering block lies within CLEARANCE of the point and it is inside build height.
    private boolean hasClearance(Vec3 center) {
        // Example: x=10.5 floors to columns 9..11, while x=10.0 floors to 8..11.
        int lowX = Mth.m_14107_(center.f_82479_ - CLEARANCE);
        int highX = Mth.m_14107_(center.f_82479_ + CLEARANCE);
        int lowY = Mth.m_14107_(center.f_82480_ - CLEARANCE);
        int highY = Mth.m_14107_(center.f_82480_ + CLEARANCE);
        int lowZ = Mth.m_14107_(center.f_82481_ - CLEARANCE);
        int highZ = Mth.m_14107_(center.f_82481_ + CLEARANCE);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = lowX; x <= highX; x++) {
            for (int y = lowY; y <= highY; y++) {
                // Any probed layer outside the level's height range counts as blocked.
                if (y < m_9236_().m_141937_() || y >= m_9236_().m_151558_()) return false;
                for (int z = lowZ; z <= highZ; z++) {
                    at.m_122178_(x, y, z);
                    if (m_9236_().m_8055_(at).m_60838_(m_9236_(), at)) return false;
                }
            }
        }
        return true;
    }

    // Tries yaw/pitch offsets around the current heading, first with a long look-ahead, then a short one.
    private Vec3 chooseCourse(Vec3 center, double yaw, double pitch) {
        // Ordered from straight ahead out to a full reversal, so the first passing entry is the
        // smallest deviation from the current heading.
        double[][] candidates = {
                {0.0D, 0.0D}, {0.0D, 0.35D}, {0.0D, -0.35D}, {0.38D, 0.0D}, {-0.38D, 0.0D},
                {0.70D, 0.25D}, {-0.70D, 0.25D}, {0.70D, -0.25D}, {-0.70D, -0.25D},
                {1.10D, 0.0D}, {-1.10D, 0.0D}, {1.55D, 0.0D}, {-1.55D, 0.0D}, {3.14159D, 0.0D}
        };
        for (double[] offset : candidates) {
            double candidateYaw = yaw + offset[0];
            double candidatePitch = Mth.m_14008_(pitch + offset[1], -0.72D, 0.72D);
            Vec3 dir = direction(candidateYaw, candidatePitch);
            // All four probe points, at 1, 2.5, 4 and 6 blocks ahead, must be clear.
            if (hasClearance(center.m_82549_(dir.m_82490_(1.0D))) && hasClearance(center.m_82549_(dir.m_82490_(2.5D)))
                    && hasClearance(center.m_82549_(dir.m_82490_(4.0D))) && hasClearance(center.m_82549_(dir.m_82490_(6.0D)))) {
                return dir;
            }
        }
        // Fallback with only two close probes and a wider pitch clamp; pitch is the outer loop, so
        // a 0.35 tilt is tried before level, and straight ahead is never retried here.
        for (double pitchAdjust : new double[]{0.35D, -0.35D, 0.0D, 0.65D, -0.65D}) {
            for (double yawAdjust : new double[]{0.80D, -0.80D, 1.55D, -1.55D, 2.35D, -2.35D, Math.PI}) {
                Vec3 adjusted = direction(yaw + yawAdjust, Mth.m_14008_(pitch + pitchAdjust, -0.82D, 0.82D));
                if (hasClearance(center.m_82549_(adjusted.m_82490_(0.85D))) && hasClearance(center.m_82549_(adjusted.m_82490_(1.65D)))) return adjusted;
            }
        }
        // A zero vector means no course; m_8107_ treats it as an immediate stall.
        return Vec3.f_82478_;
    }

    // Finds a direction in which a small step of the bounding box does not collide.
    private Vec3 findCloseEscape(Vec3 center, Vec3 incoming) {
        // Reverses the incoming direction; for a near-zero input it uses the reversed cruise yaw,
        // kept horizontal.
        Vec3 back = incoming.m_82556_() > 1.0E-6D ? incoming.m_82541_().m_82490_(-1.0D) : direction(cruiseYaw + Math.PI, 0.0D);
        // Back rotated 90° in the horizontal plane, with its vertical part dropped.
        Vec3 sideways = new Vec3(-back.f_82481_, 0.0D, back.f_82479_);
        Vec3[] options = {back, back.m_82520_(0.0D, 0.70D, 0.0D), back.m_82520_(0.0D, -0.70D, 0.0D), sideways, sideways.m_82490_(-1.0D), new Vec3(0.0D, 1.0D, 0.0D), new Vec3(0.0D, -1.0D, 0.0D), back.m_82549_(sideways), back.m_82546_(sideways)};
        for (Vec3 candidate : options) {
            Vec3 normalized = candidate.m_82541_();
            // Each option is normalized, so the diagonals also test a 0.18 shift, and the first
            // one accepted by m_45756_ is returned.
            if (m_9236_().m_45756_(this, m_20191_().m_82383_(normalized.m_82490_(0.18D)))) return normalized;
        }
        return Vec3.f_82478_;
    }

    // Returns {top, bottom} of the water column at x/z starting near the entity's height, or null if none is found.
    private int[] waterColumn(int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int y = Mth.m_14107_(m_20186_());
        int min = m_9236_().m_141937_() + 2;
        int max = m_9236_().m_151558_() - 2;
        pos.m_122178_(x, y, z);
        // Gives up when m_46805_ rejects the starting position.
        if (!m_9236_().m_46805_(pos)) return null;
        int start = y;
        while (start <= max && !m_9236_().m_6425_(pos.m_122178_(x, start, z)).m_205070_(FluidTags.f_13131_)) start++;
        if (start > max || start - y > 12) return null;
        int top = start;
        while (top < max && m_9236_().m_6425_(pos.m_122178_(x, top + 1, z)).m_205070_(FluidTags.f_13131_) && !m_9236_().m_8055_(pos).m_60838_(m_9236_(), pos)) top++;
        int bottom = start;
        while (bottom > min && m_9236_().m_6425_(pos.m_122178_(x, bottom - 1, z)).m_205070_(FluidTags.f_13131_) && !m_9236_().m_8055_(pos).m_60838_(m_9236_(), pos)) bottom--;
        return new int[]{top, bottom};
    }

    // Periodically picks a goal in water deep enough to cruise well below the surface and steers toward it.
    private Vec3 preferredDeepWaterCourse(Vec3 center) {
        // Re-picks when the 35-tick timer runs out, when no goal exists, or when within about 2.24
        // blocks (squared distance 5).
        if (--deepWaterGoalTicks <= 0 || deepWaterGoal == null || center.m_82557_(deepWaterGoal) < 5.0D) {
            deepWaterGoalTicks = 35;
            deepWaterGoal = null;
            int x = Mth.m_14107_(center.f_82479_);
            int z = Mth.m_14107_(center.f_82481_);
            int[] local = waterColumn(x, z);
            // A depth of at least 19 lets the goal sit 15 below the top and still 4 above the
            // bottom; with top 62 and bottom 43 the goal y is 47.
            if (local == null || local[0] - local[1] < 19) {
                double best = Double.POSITIVE_INFINITY;
                // Rings of 12 samples spaced 30° apart; the search stops at the first ring holding
                // any deep column, taking its nearest sample.
                for (int radius : new int[]{8, 16, 24, 32}) {
                    for (int step = 0; step < 12; step++) {
                        double angle = step * Math.PI * 2.0D / 12.0D;
                        int cx = x + Mth.m_14107_(Math.cos(angle) * radius);
                        int cz = z + Mth.m_14107_(Math.sin(angle) * radius);
                        int[] column = waterColumn(cx, cz);
                        if (column != null && column[0] - column[1] >= 19) {
                            Vec3 candidate = new Vec3(cx + 0.5D, column[0] - 15.0D, cz + 0.5D);
                            double score = center.m_82557_(candidate);
                            if (score < best) { best = score; deepWaterGoal = candidate; }
                        }
                    }
                    if (deepWaterGoal != null) break;
                }
            } else {
                // In deep local water a goal is set only when more than one block above the
                // preferred depth, 8 blocks ahead along the heading; otherwise no deep steering
                // happens this period.
                double preferredY = local[0] - 15.0D;
                if (center.f_82480_ > preferredY + 1.0D) deepWaterGoal = new Vec3(center.f_82479_ + direction(cruiseYaw, 0.0D).f_82479_ * 8.0D, preferredY, center.f_82481_ + direction(cruiseYaw, 0.0D).f_82481_ * 8.0D);
            }
        }
        if (deepWaterGoal == null) return null;
        Vec3 delta = deepWaterGoal.m_82546_(center);
        // A descent is flattened when the point 2.5 blocks below is not clear.
        if (delta.f_82480_ < 0.0D && !hasClearance(center.m_82520_(0.0D, -2.5D, 0.0D))) delta = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        // Returns null once within about 0.32 blocks of the goal.
        return delta.m_82556_() > 0.1D ? delta.m_82541_() : null;
    }

    @Override public void m_8107_() {
        super.m_8107_();
        // Only runs when the f_46443_ flag is false and m_20069_ holds.
        if (m_9236_().f_46443_ || !m_20069_()) return;
        Vec3 center = m_20182_().m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
        // During the first ticks the heading is seeded from m_146908_ degrees, converted to
        // radians.
        if (f_19797_ <= 2) {
            cruiseYaw = Math.toRadians(m_146908_());
            cruisePitch = 0.0D;
        }
        if (previousProgressPos != null && f_19797_ % 10 == 0) {
            double moved = m_20182_().m_82554_(previousProgressPos);
            if (moved < 0.55D) stalledTicks += 10;
            else stalledTicks = Math.max(0, stalledTicks - 20);
            previousProgressPos = m_20182_();
        } else if (previousProgressPos == null) previousProgressPos = m_20182_();
        Vec3 course = chooseCourse(center, cruiseYaw, cruisePitch);
        // No clear course forces the stall counter straight to the recovery threshold.
        if (course.m_82556_() < 0.001D) stalledTicks = Math.max(stalledTicks, 30);
        // Stuck: back off briefly, then follow an escape course while alternating the turning side.
        if (stalledTicks >= 30 && recoveryTicks == 0) {
            recoveryAttempts++;
            // Odd attempts spin to -1 and even ones to +1, so the first recovery turns toward -1.
            recoverySide = (recoveryAttempts & 1) == 0 ? 1 : -1;
            // Attempt 1 lasts 37 ticks, and six or more attempts reach the 62-tick cap.
            recoveryTicks = 32 + Math.min(30, recoveryAttempts * 5);
            retreatTicks = 12;
            retreatDirection = direction(cruiseYaw, cruisePitch).m_82490_(-1.0D);
            // The escape search receives the current heading as incoming, so its first option is
            // the retreat direction itself.
            recoveryCourse = findCloseEscape(center, retreatDirection.m_82490_(-1.0D));
            stalledTicks = 0;
        }
        // While retreating, returns before any course logic, so recoveryTicks only starts counting
        // down after the 12 retreat ticks and the heading stays frozen.
        if (retreatTicks > 0) {
            retreatTicks--;
            Vec3 reverse = retreatDirection;
            if (m_9236_().m_45756_(this, m_20191_().m_82383_(reverse.m_82490_(0.16D)))) m_20256_(reverse.m_82490_(0.16D));
            else m_20256_(Vec3.f_82478_);
            f_19812_ = true;
            return;
        }
        if (recoveryTicks > 0) {
            recoveryTicks--;
            // Keeps the stored escape course while a 0.15 shift along it still passes; otherwise
            // recomputes one from the current heading.
            if (recoveryCourse.m_82556_() > 0.001D && m_9236_().m_45756_(this, m_20191_().m_82383_(recoveryCourse.m_82490_(0.15D)))) course = recoveryCourse;
            else {
                recoveryCourse = findCloseEscape(center, direction(cruiseYaw, cruisePitch));
                if (recoveryCourse.m_82556_() > 0.001D) course = recoveryCourse;
            }
        } else if (stalledTicks == 0 && f_19797_ % 60 == 0) recoveryAttempts = 0;
        // Deep-water steering applies only outside recovery, and routes the goal direction through
        // chooseCourse so obstacles still veto it; if chooseCourse finds nothing, the earlier
        // course stays.
        if (recoveryTicks == 0) {
            Vec3 deepCourse = preferredDeepWaterCourse(center);
            if (deepCourse != null) {
                Vec3 safe = chooseCourse(center, Math.atan2(-deepCourse.f_82479_, deepCourse.f_82481_), Math.asin(Mth.m_14008_(deepCourse.f_82480_, -0.65D, 0.65D)));
                if (safe.m_82556_() > 0.001D) course = safe;
            }
        }
        // Do not climb when close to the water surface.
        int[] column = waterColumn(Mth.m_14107_(center.f_82479_), Mth.m_14107_(center.f_82481_));
        // column[0] is the top water block; within 2 blocks of it, upward courses are flattened to
        // horizontal.
        if (column != null && column[0] - center.f_82480_ < 2.0D && course.f_82480_ > 0.0D) course = new Vec3(course.f_82479_, 0.0D, course.f_82481_).m_82541_();
        if (course.m_82556_() > 0.001D) {
            double wantedYaw = Math.atan2(-course.f_82479_, course.f_82481_);
            // Wraps the yaw error into [-π, π] to turn the short way: cruise 3.0 and wanted -3.0
            // give a raw -6.0, which wraps to about 0.28 and is then capped at 0.14.
            double deltaYaw = Math.atan2(Math.sin(wantedYaw - cruiseYaw), Math.cos(wantedYaw - cruiseYaw));
            cruiseYaw += Mth.m_14008_(deltaYaw, -0.14D, 0.14D);
            double wantedPitch = Math.asin(Mth.m_14008_(course.f_82480_, -1.0D, 1.0D));
            cruisePitch += Mth.m_14008_(wantedPitch - cruisePitch, -0.10D, 0.10D);
            Vec3 desired = direction(cruiseYaw, cruisePitch).m_82490_(CRUISE_SPEED);
            // Probes 0.76 blocks ahead, twice the per-tick velocity.
            Vec3 nextCenter = center.m_82549_(desired.m_82490_(2.0D));
            // During recovery, a 0.15 shift that passes m_45756_ sets the velocity to 0.16 along
            // the course directly, skipping any blending.
            boolean escapeStep = recoveryTicks > 0 && m_9236_().m_45756_(this, m_20191_().m_82383_(course.m_82541_().m_82490_(0.15D)));
            if (escapeStep) m_20256_(course.m_82490_(0.16D));
            else if (!hasClearance(nextCenter)) {
                // When blocked ahead, speed drops to 15% of cruise and is combined with 45% of the
                // current velocity.
                desired = desired.m_82490_(0.15D);
                m_20256_(m_20184_().m_82490_(0.45D).m_165921_(desired, 0.35D));
            } else m_20256_(m_20184_().m_165921_(desired, 0.22D));
            m_146922_((float) Math.toDegrees(cruiseYaw));
            f_20883_ = m_146908_();
            f_20885_ = m_146908_();
            // Pitch is negated because direction() treats positive pitch as up.
            m_146926_((float) -Math.toDegrees(cruisePitch));
        } else {
            // With no course, motion decays to 70% and the heading spins 0.15 toward recoverySide,
            // so the next tick searches from a rotated heading.
            m_20256_(m_20184_().m_82490_(0.70D));
            cruiseYaw += 0.15D * recoverySide;
        }
        f_19812_ = true;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public boolean canDrownInFluidType(FluidType type) {
        return false;
    }
}
