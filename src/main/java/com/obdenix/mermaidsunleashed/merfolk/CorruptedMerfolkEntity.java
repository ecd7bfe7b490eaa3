/*
 * Runs a hostile mob that moves only through water, hunts players and, when it has no target,
 * wanders between random water spots near a depth chosen below the local water surface. The server
 * tick refreshes that preferred depth every 30 ticks and watches for a stalled path, and
 * DepthPatrolGoal reads both values to pick and retry destinations. A smoothed swim pose, updated
 * on both client and server, is exposed for animation.
 */
package com.obdenix.mermaidsunleashed.merfolk;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

/**
 * Hostile mob that swims only through water, attacks players and otherwise patrols
 * at a preferred depth below the water surface.
 */
public class CorruptedMerfolkEntity extends Monster {
    /**
     * swimPose eases toward 1 while the mob is actively swimming and toward 0 otherwise;
     * previousSwimPose keeps the last tick's value for interpolation.
     */
    private float swimPose, previousSwimPose;

    private int depthCheckTicks;
    /**
     * NaN means no water was found at the top of the column, and the patrol goal then picks
     * heights around its current position instead.
     */
    private double preferredIdleY = Double.NaN;
    /**
     * Counts consecutive 40-tick checks with little movement; any non-zero value also lets the
     * patrol goal start again while a path is still active.
     */
    private int stuckTicks;
    private Vec3 lastStuckCheck = Vec3.f_82478_;

    public CorruptedMerfolkEntity(EntityType<? extends CorruptedMerfolkEntity> type, Level level) {
        super(type, level);
        this.f_21342_ = new SmoothSwimmingMoveControl(this, 85, 15, 1.0F, 0.05F, false);
        // Open water costs nothing to path through, while water next to land costs 8, which steers
        // paths away from edges.
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 8.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 26.0)
                .m_22268_(Attributes.f_22279_, 0.12)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        f_21345_.m_25352_(4, new DepthPatrolGoal());
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override public boolean m_6040_() { return true; }
    @Override public MobType m_6336_() { return MobType.f_21641_; }
    @Override public boolean m_6063_() { return false; }

    public float getSwimPose(float partialTick) {
        // Clamping partialTick keeps the result between the two stored poses even for values past
        // 1.
        return Mth.m_14179_(Mth.m_14036_(partialTick, 0.0F, 1.0F), previousSwimPose, swimPose);
    }

    public boolean isActivelySwimming() {
        // A squared speed above 0.0016 means moving faster than 0.04 blocks per tick.
        return m_20069_() && m_20184_().m_82556_() > 0.0016;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        previousSwimPose = swimPose;
        // Moves 19% of the remaining gap each tick: swimming from rest gives 0.19, then 0.3439,
        // approaching 1.
        swimPose += ((isActivelySwimming() ? 1.0F : 0.0F) - swimPose) * 0.19F;
        // Everything below runs only on the server and only while in water.
        if (m_9236_().f_46443_ || !m_20069_()) return;

        if (--depthCheckTicks <= 0) {
            depthCheckTicks = 30;
            BlockPos origin = m_20183_();
            // In an unloaded chunk the previous preferred depth is kept.
            if (m_9236_().m_46805_(origin)) {
                // One below the world-surface height is the topmost block of the column, and a
                // depth is chosen only when that block is water.
                int surfaceY = m_9236_().m_6924_(Heightmap.Types.WORLD_SURFACE, origin.m_123341_(), origin.m_123343_()) - 1;
                FluidState fluidAtSurface = m_9236_().m_6425_(new BlockPos(origin.m_123341_(), surfaceY, origin.m_123343_()));
                if (fluidAtSurface.m_205070_(FluidTags.f_13131_)) {
                    // Idle somewhere 16 to 32 blocks below the water surface.
                    double below = 16.0 + f_19796_.m_188503_(17);
                    // With the surface at 62 and a roll of 5, the mob idles near 62 - 21 = 41.
                    preferredIdleY = surfaceY - below;
                } else {
                    preferredIdleY = Double.NaN;
                }
            }
        }

        // While it has a target, the attack goals steer, so the stuck check is skipped.
        if (m_5448_() != null) return;

        // Every 40 ticks, check whether the mob has barely moved while navigating.
        if (f_19797_ % 40 == 0 && !m_21573_().m_26571_()) {
            // 0.7 is a squared distance, so moving less than about 0.84 blocks over 40 ticks
            // counts as stalled.
            if (m_20182_().m_82557_(lastStuckCheck) < 0.7) {
                stuckTicks++;
            } else {
                stuckTicks = 0;
            }
            lastStuckCheck = m_20182_();
            if (stuckTicks >= 3) {
                // Stuck for three checks in a row, so drop the path and let the patrol goal pick a new one.
                m_21573_().m_26573_();
                stuckTicks = 0;
            }
        }

    }

    private boolean hasRoom(BlockPos target) {
        // The target block and the two above it must all be water with no collision shape, giving
        // a three-block column; an unloaded target is rejected.
        if (!m_9236_().m_46805_(target)) return false;
        for (int y = 0; y <= 2; y++) {
            BlockPos checked = target.m_6630_(y);
            if (!m_9236_().m_6425_(checked).m_205070_(FluidTags.f_13131_)
                    || !m_9236_().m_8055_(checked).m_60812_(m_9236_(), checked).m_83281_()) {
                return false;
            }
        }
        return true;
    }

    private final class DepthPatrolGoal extends Goal {
        private int nextTry;
        DepthPatrolGoal() { m_7021_(EnumSet.of(Flag.MOVE)); }

        @Override
        public boolean m_8036_() {
            // The countdown only goes down when the earlier conditions hold, because && stops at
            // the first false one.
            return m_20069_() && m_5448_() == null && --nextTry <= 0
                    && (m_21573_().m_26571_() || stuckTicks > 0);
        }

        @Override
        public boolean m_8045_() {
            // Stops once the path finishes, a target appears or the mob leaves water.
            return m_20069_() && m_5448_() == null && !m_21573_().m_26571_();
        }

        @Override
        public void m_8056_() {
            // Waits 50 to 119 evaluations before the next start.
            nextTry = 50 + f_19796_.m_188503_(70);
            BlockPos origin = m_20183_();
            // Try up to eight random water spots near the preferred depth until one can be pathed to.
            for (int attempt = 0; attempt < 8; attempt++) {
                // Offsets range from -12 to 12 on each horizontal axis.
                int x = f_19796_.m_188503_(25) - 12;
                int z = f_19796_.m_188503_(25) - 12;
                // The preferred depth plus or minus 5, floored: 41.0 with a roll of 8 gives 44.
                // Without a preferred depth, the current height plus or minus 7.
                int y = Double.isFinite(preferredIdleY)
                        ? Mth.m_14107_(preferredIdleY + f_19796_.m_188503_(11) - 5.0)
                        : origin.m_123342_() + f_19796_.m_188503_(15) - 7;
                // Keeps the target at least 4 above the world floor and 5 below its ceiling.
                y = Mth.m_14045_(y, m_9236_().m_141937_() + 4, m_9236_().m_151558_() - 5);
                BlockPos target = new BlockPos(origin.m_123341_() + x, y, origin.m_123343_() + z);
                // If all eight attempts fail, no path is set, so the goal stops at its next check
                // and tries again after nextTry runs out.
                if (hasRoom(target)
                        && m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_() + 0.5,
                        target.m_123343_() + 0.5, 1.0)) {
                    return;
                }
            }
        }
    }
}
