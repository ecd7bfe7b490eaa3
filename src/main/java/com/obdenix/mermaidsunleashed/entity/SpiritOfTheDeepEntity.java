/*
 * Drives a water spirit mob entirely from its own server tick, with no AI goals. Each server tick
 * refreshes an entry in a static registry that anyActiveWithin reads. The spirit then takes one of
 * three courses: it spirals in on a bonding player and, after 90 ticks, grants the power and
 * removes itself; it sinks while out of water; or it swims on a UUID-seeded heading that bends
 * toward the nearest Drowned within 24 blocks and strikes it when close. The movement branches
 * then extend a head-first trail of past positions, which places particle beads along the spirit's
 * length.
 */
package com.obdenix.mermaidsunleashed.entity;

import com.obdenix.mermaidsunleashed.MermaidAquaticEvents;
import com.obdenix.mermaidsunleashed.MermaidPower;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SpiritOfTheDeepEntity extends PathfinderMob {
    /**
     * Measured in game ticks. Registry entries older than 600 ticks (30 seconds at 20 ticks per
     * second) are skipped, and anyActiveWithin removes them.
     */
    private static final long ACTIVE_TIMEOUT = 600L;
    /**
     * Shared by all spirits in all levels and keyed by entity UUID. Entries leave only when a bond
     * completes or when anyActiveWithin finds them stale, and the concurrent map lets that removal
     * happen mid-iteration.
     */
    private static final Map<UUID, ActiveSpirit> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Newest point first. Holds at most 640 points, and the oldest are dropped from the tail.
     */
    private final ArrayDeque<Vec3> trail = new ArrayDeque<>();
    /**
     * Non-null while a bond is in progress, which also makes beginBonding refuse a second player.
     */
    private Player bondingPlayer;
    private int bondingTicks;
    /**
     * NaN until the first in-water tick seeds it. SpiritSmoothSteering reads this field and
     * targetHeading by name through reflection, so renaming either one silently disables that
     * handler.
     */
    private double swimHeading = Double.NaN;
    private double targetHeading = Double.NaN;
    private double targetVertical;
    /**
     * Value of the tick counter at which the wandering branch rolls a new course.
     */
    private int nextCourseChange;
    private int attackCooldown;

    public SpiritOfTheDeepEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 12.0D)
                .m_22268_(Attributes.f_22279_, 0.20D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    @Override
    protected void m_8099_() {
        // No goals; movement is scripted in the tick.
    }

    /**
     * Only starts the bond; the tick does the orbit and the grant. Returns false for a null
     * player, a player who already has the power, or when another player is already bonding.
     */
    public boolean beginBonding(Player player) {
        if (player == null || MermaidPower.hasPower(player) || bondingPlayer != null) return false;
        bondingPlayer = player;
        bondingTicks = 0;
        return true;
    }

    public boolean isBonding() { return bondingPlayer != null; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        SpiritDepthLimiter.enforce(this);
        m_20242_(true);
        m_20301_(m_6062_());
        Level level = m_9236_();
        // Everything below runs on the server only.
        if (level.f_46443_) return;
        long now = level.m_46467_();
        // Replaced on every server tick in every branch, so lastSeen is always the game time of
        // the latest tick.
        ACTIVE.put(m_20148_(), new ActiveSpirit(level, m_20185_(), m_20189_(), now));

        if (bondingPlayer != null) {
            // Drops the bond if the player gained the power another way or left this level; that
            // tick neither moves the spirit nor updates its trail.
            if (MermaidPower.hasPower(bondingPlayer) || bondingPlayer.m_9236_() != level) {
                bondingPlayer = null; bondingTicks = 0; return;
            }
            bondingTicks++;
            // t ramps from 0 to 1 over 90 ticks, so the orbit radius shrinks from 3.6 to 0.35 and
            // the vertical bob fades out. For example, at tick 45 t is 0.5 and the radius is
            // 1.975. The angle advances 0.36 rad per tick, which is about 17.5 ticks per loop.
            double t = Math.min(1.0D, bondingTicks / 90.0D);
            double angle = bondingTicks * 0.36D;
            double radius = 3.25D * (1.0D - t) + 0.35D;
            double lift = Math.sin(angle * 0.72D) * (0.65D * (1.0D - t));
            m_6034_(bondingPlayer.m_20185_() + Math.cos(angle) * radius,
                    bondingPlayer.m_20186_() + 1.05D + lift,
                    bondingPlayer.m_20189_() + Math.sin(angle) * radius);
            // Position is set directly, so velocity is zeroed to keep it from adding extra drift.
            m_20334_(0.0D, 0.0D, 0.0D);
            if (level instanceof ServerLevel serverLevel) updateTrailAndSendParticles(serverLevel);
            if (bondingTicks >= 90) {
                MermaidPower.grant(bondingPlayer);
                // Removed at once so nearby checks stop counting it, rather than waiting 600 ticks
                // for the entry to go stale.
                ACTIVE.remove(m_20148_());
                m_146870_();
            }
            return;
        }

        if (!m_20069_()) {
            // Gravity is off, so this fixed 0.04 downward velocity is the only thing that sinks
            // it.
            m_20334_(0.0D, -0.04D, 0.0D);
            if (level instanceof ServerLevel serverLevel) updateTrailAndSendParticles(serverLevel);
            return;
        }

        int age = f_19797_;
        int seed = m_20148_().hashCode();
        // Takes the low 16 bits of the UUID hash, giving a phase from 0 to about 24.25. The phase
        // offsets the starting heading and both sine waves so that spirits don't swim in step.
        double phase = (seed & 0xFFFF) * 0.00037D;
        if (Double.isNaN(swimHeading)) {
            swimHeading = phase * 17.0D;
            targetHeading = swimHeading;
            // The first course change falls 120 to 240 ticks after seeding.
            nextCourseChange = age + 120 + Math.floorMod(seed, 121);
        }
        if (attackCooldown > 0) attackCooldown--;

        Mob drowned = findDrownedTarget(level, 24.0D);
        if (drowned != null) {
            double targetDx = drowned.m_20185_() - m_20185_();
            double targetDy = drowned.m_20186_() + 0.35D - m_20186_();
            double targetDz = drowned.m_20189_() - m_20189_();
            targetHeading = Math.atan2(targetDz, targetDx);
            // Climbs or dives at 0.055 per block of height difference, capped at 0.035 per tick.
            // For example, a target 1 block above gives 0.055, which is clamped to 0.035.
            targetVertical = clamp(targetDy * 0.055D, -0.035D, 0.035D);
            // Delays any wandering re-roll until at least 24 ticks after the target was last seen.
            nextCourseChange = Math.max(nextCourseChange, age + 24);
            double distSq = targetDx * targetDx + targetDy * targetDy + targetDz * targetDz;
            // A squared distance under 2.25 means within 1.5 blocks. After a hit, 18 ticks must
            // pass before the next.
            if (distSq < 2.25D && attackCooldown <= 0) {
                m_7327_(drowned);
                attackCooldown = 18;
            }
        } else if (age >= nextCourseChange) {
            // The int multiply may overflow and wrap, and floorMod keeps each result non-negative.
            // The three shifted slices give a heading bias of up to ±0.825 rad, a vertical drift
            // of up to ±0.015, and a next change 120 to 240 ticks later.
            int mixed = seed ^ (age * 1103515245);
            double laneBias = ((Math.floorMod(mixed, 2001) / 2000.0D) - 0.5D) * 1.65D;
            targetHeading = swimHeading + laneBias;
            targetVertical = ((Math.floorMod(mixed >>> 7, 1001) / 1000.0D) - 0.5D) * 0.030D;
            nextCourseChange = age + 120 + Math.floorMod(mixed >>> 11, 121);
        }

        // Turns at 0.020 rad per tick while chasing and 0.010 while wandering.
        double maxTurn = drowned != null ? 0.020D : 0.010D;
        swimHeading = approachAngle(swimHeading, targetHeading, maxTurn);
        double slowWeave = Math.sin(age * 0.105D + phase * 5.0D) * 0.055D;
        double moveYaw = swimHeading + slowWeave;
        double swimSpeed = drowned != null ? 0.105D : 0.082D;
        double verticalDrift = targetVertical + Math.sin(age * 0.060D + phase * 3.0D) * 0.006D;

        double nextX = m_20185_() + Math.cos(moveYaw) * swimSpeed;
        double nextY = m_20186_() + verticalDrift;
        double nextZ = m_20189_() + Math.sin(moveYaw) * swimSpeed;
        // Only the block holding the next position is tested. If it contains water the spirit is
        // moved there directly, with a matching velocity.
        BlockPos nextPos = new BlockPos((int) Math.floor(nextX), (int) Math.floor(nextY), (int) Math.floor(nextZ));
        if (level.m_6425_(nextPos).m_205070_(FluidTags.f_13131_)) {
            m_6034_(nextX, nextY, nextZ);
            m_20334_(Math.cos(moveYaw) * swimSpeed, verticalDrift, Math.sin(moveYaw) * swimSpeed);
        } else {
            // Blocked: turns about 140 degrees away, halves and reverses the vertical drift, holds
            // the new course for 80 ticks and stops for this tick.
            targetHeading = swimHeading + Math.PI * 0.78D;
            targetVertical = -targetVertical * 0.50D;
            nextCourseChange = age + 80;
            m_20334_(0.0D, 0.0D, 0.0D);
        }

        if (level instanceof ServerLevel serverLevel) updateTrailAndSendParticles(serverLevel);
    }

    private void updateTrailAndSendParticles(ServerLevel serverLevel) {
        // The head point sits 0.28 above the entity's position.
        Vec3 current = new Vec3(m_20185_(), m_20186_() + 0.28D, m_20189_());
        int segmentCount = getSegmentCount();
        double length = getSpiritLength();
        // On the first call, lays a straight trail behind the head, opposite the horizontal
        // motion. When that motion is near zero, the UUID phase picks the direction instead.
        // Points are spaced 0.10 apart, enough to cover length + 1; for example, a length of 3
        // gives ceil(40), so 41 points spanning 4.0.
        if (trail.isEmpty()) {
            Vec3 motion = m_20184_();
            double dx = motion.f_82479_;
            double dz = motion.f_82481_;
            double planar = Math.sqrt(dx * dx + dz * dz);
            if (planar < 1.0E-4D) {
                double phase = (m_20148_().hashCode() & 0xFFFF) * 0.00037D;
                dx = Math.cos(phase);
                dz = Math.sin(phase);
                planar = 1.0D;
            }
            dx /= planar;
            dz /= planar;
            double step = 0.10D;
            int needed = (int) Math.ceil((length + 1.0D) / step);
            for (int i = 0; i <= needed; i++) {
                trail.addLast(new Vec3(current.f_82479_ - dx * (i * step), current.f_82480_, current.f_82481_ - dz * (i * step)));
            }
        } else {
            Vec3 lead = trail.peekFirst();
            double dx = current.f_82479_ - lead.f_82479_;
            double dy = current.f_82480_ - lead.f_82480_;
            double dz = current.f_82481_ - lead.f_82481_;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Fills the gap from the old head with evenly spaced points no more than 0.075 apart,
            // the last landing exactly on the current point. For example, a distance of 0.2 gives
            // 3 points at fractions 1/3, 2/3 and 1. Smaller moves just push the current point.
            if (distance >= 0.035D) {
                int insertions = Math.max(1, (int) Math.ceil(distance / 0.075D));
                for (int i = 1; i <= insertions; i++) {
                    double fraction = i / (double) insertions;
                    trail.addFirst(new Vec3(lead.f_82479_ + dx * fraction, lead.f_82480_ + dy * fraction, lead.f_82481_ + dz * fraction));
                }
            } else {
                trail.addFirst(current);
            }
        }
        while (trail.size() > 640) trail.removeLast();

        // Particles at the head, then beads along the trail every other tick.
        serverLevel.m_8767_(ParticleTypes.f_123795_, current.f_82479_, current.f_82480_, current.f_82481_, 2, 0.075D, 0.060D, 0.075D, 0.004D);
        if ((f_19797_ & 1) == 0) {
            // Places segmentCount − 1 beads at equal arc lengths, the last at the full length. For
            // example, a length of 2.5 gives 5 segments and beads at 0.625, 1.25, 1.875 and 2.5.
            // With a single segment the loop is skipped, so the division never runs with zero.
            for (int i = 1; i < segmentCount; i++) {
                double distance = length * i / (segmentCount - 1);
                Vec3 point = pointAtDistance(distance);
                if (point == null) point = current;
                // Each bead's phase is 6 ticks behind the previous one, so the bob travels down
                // the body. The second particle appears at a bead only when tick + index is a
                // multiple of 12.
                double pulse = Math.sin((f_19797_ + i * 6) * 0.19D) * 0.025D;
                serverLevel.m_8767_(ParticleTypes.f_123795_, point.f_82479_, point.f_82480_ + pulse, point.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.002D);
                if (((f_19797_ + i) % 12) == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123774_, point.f_82479_, point.f_82480_ + pulse, point.f_82481_, 1, 0.015D, 0.015D, 0.015D, 0.003D);
                }
            }
        }
    }

    private Mob findDrownedTarget(Level level, double radius) {
        AABB box = new AABB(m_20185_() - radius, m_20186_() - radius, m_20189_() - radius,
                m_20185_() + radius, m_20186_() + radius, m_20189_() + radius);
        Mob best = null;
        double bestDistanceSq = radius * radius;
        for (Mob candidate : level.m_45976_(Mob.class, box)) {
            // Matches any class whose simple name is Drowned and skips corrupted merfolk. Starting
            // bestDistanceSq at radius squared drops box corners outside the sphere.
            if (candidate == this || !"Drowned".equals(candidate.getClass().getSimpleName()) || MermaidAquaticEvents.isCorruptedMerfolk(candidate)) continue;
            double dx = candidate.m_20185_() - m_20185_();
            double dy = candidate.m_20186_() - m_20186_();
            double dz = candidate.m_20189_() - m_20189_();
            double distanceSq = dx * dx + dy * dy + dz * dz;
            // The strict comparison keeps the first candidate found when distances tie.
            if (distanceSq < bestDistanceSq) {
                best = candidate;
                bestDistanceSq = distanceSq;
            }
        }
        return best;
    }

    private static double approachAngle(double current, double goal, double maxStep) {
        // Wraps the difference into [-π, π] so the turn takes the short way. For example, current
        // 0.1 and goal 6.2 give a delta of about −0.183, capped to −0.01. Headings are never
        // normalised, so they can grow without bound.
        double delta = Math.atan2(Math.sin(goal - current), Math.cos(goal - current));
        if (delta > maxStep) delta = maxStep;
        else if (delta < -maxStep) delta = -maxStep;
        return current + delta;
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Walks from head to tail adding segment lengths and interpolates inside the segment that
     * reaches the distance. Zero-length segments are skipped. A trail shorter than the distance
     * yields its tail point, and only an empty trail yields null.
     */
    private Vec3 pointAtDistance(double distance) {
        if (trail.isEmpty()) return null;
        Iterator<Vec3> it = trail.iterator();
        Vec3 a = it.next();
        double walked = 0.0D;
        while (it.hasNext()) {
            Vec3 b = it.next();
            double dx = b.f_82479_ - a.f_82479_, dy = b.f_82480_ - a.f_82480_, dz = b.f_82481_ - a.f_82481_;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len > 1.0E-6D && walked + len >= distance) {
                double fraction = (distance - walked) / len;
                return new Vec3(a.f_82479_ + dx * fraction, a.f_82480_ + dy * fraction, a.f_82481_ + dz * fraction);
            }
            walked += len;
            a = b;
        }
        return a;
    }

    /**
     * Two segments per block of length, rounded up.
     */
    public int getSegmentCount() { return (int) Math.ceil(getSpiritLength() * 2.0D); }
    public double getSpiritLength() { return SpiritVariantRules.length(m_20148_()); }

    /**
     * Compares horizontal distance only and ignores height. For example, with radius 32, a spirit
     * 20 and 25 away gives 1025, which is not under 1024. Entries from other levels are skipped
     * but kept unless stale. The two-argument remove leaves in place an entry a spirit has just
     * refreshed. now must come from the same game-time clock as lastSeen.
     */
    public static boolean anyActiveWithin(Level level, double x, double z, double radius, long now) {
        double radiusSq = radius * radius;
        for (Map.Entry<UUID, ActiveSpirit> entry : ACTIVE.entrySet()) {
            ActiveSpirit active = entry.getValue();
            if (active.level != level || now - active.lastSeen > ACTIVE_TIMEOUT) {
                if (now - active.lastSeen > ACTIVE_TIMEOUT) ACTIVE.remove(entry.getKey(), active);
                continue;
            }
            double dx = active.x - x, dz = active.z - z;
            if (dx * dx + dz * dz < radiusSq) return true;
        }
        return false;
    }

    /**
     * A fixed snapshot that each tick replaces rather than updates.
     */
    private static final class ActiveSpirit {
        final Level level; final double x, z; final long lastSeen;
        ActiveSpirit(Level level, double x, double z, long lastSeen) { this.level = level; this.x = x; this.z = z; this.lastSeen = lastSeen; }
    }
}
