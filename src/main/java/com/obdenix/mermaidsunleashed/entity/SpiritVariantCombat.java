/*
 * Runs on each living-tick event for SpiritOfTheDeepEntity and drives its chase combat. Spirits
 * that SpiritVariantRules marks green get an attack base of 4.0 and never hold a target. Other
 * spirits pick the isPrey candidate with the smallest m_20280_ value, then steer toward its body
 * centre with a speed ramp, turn their heading through reflected fields, and call m_6469_ with
 * 10.0F on box contact, limited by a cooldown. Per-spirit progress lives in the shared CHASE map:
 * an entry is created on first pursuit, removed whenever the spirit drops its target, and stale
 * entries are swept every 512 ticks.
 */
package com.obdenix.mermaidsunleashed.entity;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritVariantCombat {
    private static final Field HEADING;
    private static final Field TARGET_HEADING;
    private static final Field TARGET_VERTICAL;
    /**
     * Its square, 0.6084, is the squared-length limit used to clamp steering.
     */
    private static final double MAX_CHASE_SPEED = 0.78D;
    /**
     * rampTicks saturates at this value, where the ramp cap equals MAX_CHASE_SPEED.
     */
    private static final int ACCELERATION_TICKS = 16;
    /**
     * Set only after m_6469_ returns true, then counted down once per tick.
     */
    private static final int ATTACK_COOLDOWN = 16;
    /**
     * Keyed by spirit UUID, with one ChaseState per pursuing spirit.
     */
    private static final Map<UUID, ChaseState> CHASE = new HashMap<>();

    // Private steering fields of the spirit, looked up reflectively; left null if unavailable.
    static {
        Field heading = null; Field targetHeading = null; Field targetVertical = null;
        try {
            heading = SpiritOfTheDeepEntity.class.getDeclaredField("swimHeading");
            targetHeading = SpiritOfTheDeepEntity.class.getDeclaredField("targetHeading");
            targetVertical = SpiritOfTheDeepEntity.class.getDeclaredField("targetVertical");
            heading.setAccessible(true); targetHeading.setAccessible(true); targetVertical.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException ignored) {}
        // Assigned after the try so the finals are always initialised. A lookup that fails midway
        // leaves the later fields null and the earlier ones not made accessible, and the tick's
        // null checks and IllegalAccessException catch cover both cases.
        HEADING = heading; TARGET_HEADING = targetHeading; TARGET_VERTICAL = targetVertical;
    }

    private SpiritVariantCombat() {}

    private static final class ChaseState {
        /**
         * target is the chased UUID, rampTicks runs from 0 to 16, cooldown counts down to 0, and
         * lastSeen holds the m_46467_ value of the last update, which the sweep reads.
         */
        UUID target; int rampTicks; int cooldown; long lastSeen;
    }

    private static Vec3 bodyCenter(LivingEntity entity) {
        AABB box = entity.m_20191_();
        // Takes the box's horizontal midpoint, placed 55% of the way up its height; for example, a
        // box spanning y=2 to y=4 gives y=3.1.
        return new Vec3((box.f_82288_ + box.f_82291_) * 0.5D, box.f_82289_ + (box.f_82292_ - box.f_82289_) * 0.55D, (box.f_82290_ + box.f_82293_) * 0.5D);
    }

    private static double nearestBoxDistanceSquared(Vec3 origin, AABB box) {
        double x = Mth.m_14008_(origin.f_82479_, box.f_82288_, box.f_82291_) - origin.f_82479_;
        double y = Mth.m_14008_(origin.f_82480_, box.f_82289_, box.f_82292_) - origin.f_82480_;
        double z = Mth.m_14008_(origin.f_82481_, box.f_82290_, box.f_82293_) - origin.f_82481_;
        return x * x + y * y + z * z;
    }

    private static boolean isPrey(SpiritOfTheDeepEntity spirit, LivingEntity entity) {
        // The cheap rejections run before the type tests.
        if (entity == spirit || !entity.m_6084_() || !entity.m_20069_()) return false;
        // Only Squid or Drowned instances pass, and any of them that is also one of the excluded
        // types is rejected.
        return !(entity instanceof Guardian || entity instanceof SpiritOfTheDeepEntity || entity instanceof GoldenLeviathanEntity)
                && (entity instanceof Squid || entity instanceof Drowned);
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof SpiritOfTheDeepEntity spirit) || spirit.m_9236_().m_5776_()) return;
        boolean green = SpiritVariantRules.isGreen(spirit.m_20148_());
        AttributeInstance attack = spirit.m_21051_(Attributes.f_22281_);
        // Calls m_22100_ only when the current value differs.
        if (attack != null && attack.m_22115_() != (green ? 4.0D : 10.0D)) attack.m_22100_(green ? 4.0D : 10.0D);
        // Green spirits clear their target and drop their chase state on every tick.
        if (green) { if (spirit.m_5448_() != null) spirit.m_6710_(null); CHASE.remove(spirit.m_20148_()); return; }
        if (!spirit.m_20069_()) { spirit.m_6710_(null); CHASE.remove(spirit.m_20148_()); return; }
        LivingEntity target = spirit.m_9236_().m_6443_(LivingEntity.class, spirit.m_20191_().m_82400_(28.0D),
                entity -> isPrey(spirit, entity)).stream().min(Comparator.comparingDouble(spirit::m_20280_)).orElse(null);
        // Dropping the state means the next chase restarts the ramp from zero.
        if (target == null) { spirit.m_6710_(null); CHASE.remove(spirit.m_20148_()); return; }
        spirit.m_6710_(target); ChaseState chase = CHASE.computeIfAbsent(spirit.m_20148_(), k -> new ChaseState());
        chase.lastSeen = spirit.m_9236_().m_46467_();
        // Switching targets resets the ramp and the cooldown, so the new target is not struck on
        // the old timer.
        if (!target.m_20148_().equals(chase.target)) { chase.target = target.m_20148_(); chase.rampTicks = 0; chase.cooldown = 0; }
        chase.rampTicks = Math.min(ACCELERATION_TICKS, chase.rampTicks + 1); if (chase.cooldown > 0) chase.cooldown--;
        Vec3 origin = spirit.m_20182_().m_82520_(0.0D, spirit.m_20206_() * 0.5D, 0.0D);
        Vec3 direction = bodyCenter(target).m_82546_(origin);
        // These fallbacks avoid normalising a near-zero vector: the current motion is used first,
        // then +Z.
        if (direction.m_82556_() < 1.0E-7D) direction = spirit.m_20184_(); if (direction.m_82556_() < 1.0E-7D) direction = new Vec3(0,0,1); direction = direction.m_82541_();
        double currentSpeed = spirit.m_20184_().m_82553_();
        // Speed ramps up over the first ticks of a chase
        double rampMax = MAX_CHASE_SPEED * chase.rampTicks / ACCELERATION_TICKS;
        // The larger of the ramp cap and the current speed, capped at 0.78. For example, at
        // rampTicks 4 the cap is 0.195, so a spirit moving at 0.5 keeps 0.5, while one moving at
        // 0.1 is raised to 0.195.
        double desiredSpeed = Math.min(MAX_CHASE_SPEED, Math.max(rampMax, Math.min(currentSpeed, MAX_CHASE_SPEED)));
        Vec3 desired = direction.m_82490_(desiredSpeed);
        Vec3 steering = spirit.m_20184_().m_165921_(desired, 0.75D);
        // For steep chases, where |y| exceeds 0.7, horizontal steering drops to 55% and the
        // vertical component is recomputed by m_14139_ with 0.82 between the old and desired y.
        if (Math.abs(direction.f_82480_) > 0.7D) steering = new Vec3(steering.f_82479_ * 0.55D, Mth.m_14139_(0.82D, spirit.m_20184_().f_82480_, desired.f_82480_), steering.f_82481_ * 0.55D);
        if (steering.m_82556_() > 0.6084D) steering = steering.m_82541_().m_82490_(MAX_CHASE_SPEED);
        spirit.m_20256_(steering); spirit.f_19812_ = true;
        if (HEADING != null && TARGET_HEADING != null) {
            // Yaw is measured from +X toward +Z.
            double yaw = Math.atan2(direction.f_82481_, direction.f_82479_);
            try {
                // Turn the body towards the target by a limited angle per tick
                double old = HEADING.getDouble(spirit), turn = Math.atan2(Math.sin(yaw - old), Math.cos(yaw - old));
                // turn is the wrapped difference in (-pi, pi]. For example, with old 3.0 and yaw
                // -3.0 the raw difference is -6.0, which wraps to about 0.283 and then clamps to
                // 0.28.
                HEADING.setDouble(spirit, old + Mth.m_14008_(turn, -0.28D, 0.28D)); TARGET_HEADING.setDouble(spirit, yaw);
                if (TARGET_VERTICAL != null) TARGET_VERTICAL.setDouble(spirit, direction.f_82480_);
            } catch (IllegalAccessException ignored) {}
        }
        // A hit needs a zero cooldown and m_82381_ true for both boxes. The cooldown restarts only
        // if m_6469_ accepts the hit, so a refused hit is retried next tick.
        if (chase.cooldown == 0 && spirit.m_20191_().m_82381_(target.m_20191_()) && target.m_6469_(spirit.m_269291_().m_269333_(spirit), 10.0F)) chase.cooldown = ATTACK_COOLDOWN;
        // Periodically drop chase states that have not been updated for a while
        if ((spirit.f_19797_ & 511) == 0) { long now = spirit.m_9236_().m_46467_(); CHASE.entrySet().removeIf(e -> now - e.getValue().lastSeen > 1_200L); }
    }
}
