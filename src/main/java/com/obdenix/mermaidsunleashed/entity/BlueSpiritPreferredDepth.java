/*
 * Each living tick, eases the vertical motion of a SpiritOfTheDeepEntity toward a depth below the
 * water surface set by SpiritGrowth.depth. It first returns when m_5776_() is true, m_20069_() is
 * false, SpiritVariantRules marks the UUID as green, the spirit is bonding, or it has a target
 * whose m_6084_() is true. From the spirit's column it scans up to the surface and down to the
 * floor, keeps the center inside a band sized by SpiritGrowth.width, and moves only when the gap
 * is at least 1.5 and the cells in the direction of travel pass openWater. openWater is the one
 * probe used for every cell check.
 */
package com.obdenix.mermaidsunleashed.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Steers non-green spirits toward their preferred depth below the water surface. */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlueSpiritPreferredDepth {
    private BlueSpiritPreferredDepth() {}

    /**
     * The height bounds are tested first, so a y outside the level returns false before the
     * mutable probe is moved. That probe is shared by every check in one tick.
     */
    private static boolean openWater(Level level, BlockPos.MutableBlockPos probe, int x, int y, int z) {
        if (y < level.m_141937_() || y >= level.m_151558_()) return false;
        probe.m_122178_(x, y, z);
        return level.m_46805_(probe)
            && level.m_6425_(probe).m_205070_(FluidTags.f_13131_)
            && level.m_8055_(probe).m_60812_(level, probe).m_83281_();
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof SpiritOfTheDeepEntity spirit)) return;
        if (spirit.m_9236_().m_5776_() || !spirit.m_20069_()
            || SpiritVariantRules.isGreen(spirit.m_20148_()) || spirit.isBonding()) return;
        if (spirit.m_5448_() != null && spirit.m_5448_().m_6084_()) return;

        Level level = spirit.m_9236_();
        int x = Mth.m_14107_(spirit.m_20185_());
        int z = Mth.m_14107_(spirit.m_20189_());
        int currentY = Mth.m_14107_(spirit.m_20191_().m_82399_().f_82480_);
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        if (!openWater(level, probe, x, currentY, z)) return;

        // Climbs while the cell above is open water, stopping two below m_151558_() or after 192
        // cells.
        int surfaceY = currentY;
        while (surfaceY < level.m_151558_() - 2
            && surfaceY - currentY < 192
            && openWater(level, probe, x, surfaceY + 1, z)) {
            surfaceY++;
        }
        // A column that hits the 192-cell cap has no found surface, so the spirit is left alone.
        if (surfaceY - currentY >= 192) return;

        // The floor scan has the same 192-cell cap but no early return, so a deep column just
        // treats the capped depth as its floor.
        int floorY = currentY;
        while (floorY > level.m_141937_() + 1
            && currentY - floorY < 192
            && openWater(level, probe, x, floorY - 1, z)) {
            floorY--;
        }

        float growth = SpiritGrowth.progress(spirit);
        double halfWidth = SpiritGrowth.width(growth) / 2.0;
        // Probe offset sideways: a halfWidth of 1 gives ceil(1.35) = 2.
        int horizontal = Mth.m_14165_(halfWidth + 0.35);
        // The center stays halfWidth + 2 above the floor and halfWidth + 1 below surfaceY + 0.5.
        // With halfWidth 1, floor 60 and surface 70, that is 63 to 68.5.
        double minCenter = floorY + halfWidth + 2.0;
        double maxCenter = surfaceY + 0.5 - halfWidth - 1.0;
        // Water too shallow for the band leaves motion unchanged.
        if (minCenter > maxCenter) return;
        // With surface 70 and a depth of 4, preferred is 66.5, which lies inside the 63 to 68.5
        // band and is kept.
        double preferred = surfaceY + 0.5 - SpiritGrowth.depth(growth);
        double desiredCenter = Mth.m_14008_(preferred, minCenter, maxCenter);
        double currentCenter = spirit.m_20191_().m_82399_().f_82480_;
        double difference = desiredCenter - currentCenter;
        // A dead zone: gaps under 1.5 cause no push, which keeps the spirit from constantly
        // nudging near its target.
        if (Math.abs(difference) < 1.5) return;

        int direction = difference > 0 ? 1 : -1;
        // The row just past the leading edge; center 65, halfWidth 1 and moving up gives
        // floor(66.8) = 66.
        int nextY = Mth.m_14107_(currentCenter + direction * (halfWidth + 0.8));
        // Checks the corners and edge midpoints at ±horizontal. horizontal is at least 1 when
        // halfWidth is non-negative, as the step requires.
        for (int dx = -horizontal; dx <= horizontal; dx += horizontal) {
            for (int dz = -horizontal; dz <= horizontal; dz += horizontal) {
                if (!openWater(level, probe, x + dx, nextY, z + dz)) return;
            }
        }
        if (!openWater(level, probe, x, nextY, z)) return;

        Vec3 motion = spirit.m_20184_();
        // Difference 4 asks for 0.1, while difference 10 gives 0.25, which is clamped to 0.16.
        double desiredVertical = Mth.m_14008_(difference * 0.025, -0.16, 0.16);
        // Passes factor 0.20, the current y motion and desiredVertical to m_14139_; the x and z
        // motion are kept as they are.
        double vertical = Mth.m_14139_(0.20, motion.f_82480_, desiredVertical);
        spirit.m_20334_(motion.f_82479_, vertical, motion.f_82481_);
        spirit.f_19812_ = true;
    }
}
