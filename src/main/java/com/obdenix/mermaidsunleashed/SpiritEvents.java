/*
 * Handles right-clicks on the spirit entity and spawns spirits near players who are in water.
 * Spawning runs once per 400 game ticks for each player, staggered by UUID. It tries up to 24
 * random columns that must be deep ocean water, and it picks the spirit's variant by drawing UUIDs
 * until SpiritVariantRules.isGreen matches the biome.
 */
package com.obdenix.mermaidsunleashed;

import com.obdenix.mermaidsunleashed.entity.SpiritOfTheDeepEntity;
import com.obdenix.mermaidsunleashed.entity.SpiritVariantRules;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Interaction and spawn policy for the aquatic entity. */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritEvents {
    private SpiritEvents() {}

    /** Right-click: green spirits begin bonding with players without power; the interaction is always consumed. */
    @SubscribeEvent public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof SpiritOfTheDeepEntity spirit)) return;
        Player player = event.getEntity();
        // Bonding starts only when f_46443_ is false.
        if (!player.m_9236_().f_46443_ && SpiritVariantRules.isGreen(spirit.m_20148_()) && !MermaidPower.hasPower(player)) {
            spirit.beginBonding(player);
        }
        event.setCanceled(true);
    }

    /** Every 400 ticks per player in water, tries to spawn one spirit in a nearby ocean if none is within 500 blocks. */
    @SubscribeEvent public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player.m_9236_() instanceof ServerLevel level)) return;
        Player player = event.player;
        if (!player.m_20069_()) return;
        long interval = 400L;
        // floorMod keeps the phase within 0..399 even for a negative hash; for example, a hash of
        // -7 gives 393, so this player fires when game time + 393 is a multiple of 400.
        long phase = Math.floorMod(player.m_20148_().hashCode(), interval);
        if ((level.m_46467_() + phase) % interval != 0L) return;
        // A single spirit anywhere in that range blocks spawning for this player.
        if (!level.m_45976_(SpiritOfTheDeepEntity.class, player.m_20191_().m_82400_(500.0)).isEmpty()) return;
        for (int attempt = 0; attempt < 24; attempt++) {
            // A range of 193 values minus 96 centres each offset on the player's block.
            int x = player.m_20183_().m_123341_() + level.f_46441_.m_188503_(193) - 96;
            int z = player.m_20183_().m_123343_() + level.f_46441_.m_188503_(193) - 96;
            if (!level.m_46805_(new BlockPos(x, player.m_20183_().m_123342_(), z))) continue;
            int floor = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);
            int surface = level.m_5736_() - 2;
            // Needs at least 8 between the floor and two below m_5736_; for example, a floor of 40
            // with m_5736_ at 63 gives 61 - 40 = 21, which passes.
            if (surface - floor < 8) continue;
            BlockPos at = new BlockPos(x, floor + 2, z);
            // The block two above the floor must hold fluid from f_13131_.
            if (!level.m_6425_(at).m_205070_(FluidTags.f_13131_)) continue;
            ResourceLocation biome = level.m_9598_().m_175515_(Registries.f_256952_).m_7981_(level.m_204166_(at).m_203334_());
            // The biome path must contain "ocean"; a null key is skipped.
            if (biome == null || !biome.m_135815_().contains("ocean")) continue;

            boolean deep = biome.m_135815_().contains("deep_ocean") || biome.m_135815_().startsWith("deep_");
            // Deep oceans get the green spirit, other oceans a blue one.
            boolean wantGreen = deep;
            UUID chosen = null;
            // The variant comes from the UUID, so up to 160 random UUIDs are drawn until isGreen
            // matches.
            for (int candidate = 0; candidate < 160; candidate++) {
                UUID trial = UUID.randomUUID();
                if (SpiritVariantRules.isGreen(trial) == wantGreen) { chosen = trial; break; }
            }
            // Finding no match ends this whole cycle instead of trying another column.
            if (chosen == null) return;
            EntityType<?> type = ModRegistry.SPIRIT_OF_THE_DEEP.get();
            SpiritOfTheDeepEntity spirit = (SpiritOfTheDeepEntity) type.m_20615_(level);
            if (spirit == null) return;
            spirit.m_20084_(chosen);
            // The height is the higher of two above the floor and ten below m_5736_; for example,
            // a floor of 40 and m_5736_ at 63 give max(42, 53) = 53. The yaw is random.
            spirit.m_7678_(x + .5, Math.max(floor + 2.0, level.m_5736_() - 10.0), z + .5,
                    level.f_46441_.m_188501_() * 360f, 0f);
            level.m_7967_(spirit);
            // At most one spirit spawns per cycle.
            return;
        }
    }

}
