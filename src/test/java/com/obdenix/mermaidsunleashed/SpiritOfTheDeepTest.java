/*
 * Drives the Spirit of the Deep through a Host-run level. Each test builds an ocean with ocean(),
 * then places spirits with spirit() or waits for one to spawn naturally. It advances time with
 * host.tick() and checks the spirit's variant, bonding, swimming, depth, combat, sinking and
 * growth command. Each test works at its own x values, at least 2,000 blocks from the others, so
 * the ±150 oceans and the ±200 search box of spiritsNear never overlap.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obdenix.mermaidsunleashed.entity.SpiritGrowth;
import com.obdenix.mermaidsunleashed.entity.SpiritOfTheDeepEntity;
import com.obdenix.mermaidsunleashed.entity.SpiritVariantRules;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;
import standin.Host;

class SpiritOfTheDeepTest {
    private final Host host = Host.get();

    /** An ocean of 300 by 300 columns around x, z, floor at y 30, sea level 63. */
    private void ocean(int x, int z, String biome) {
        host.level().addOcean(x - 150, z - 150, x + 150, z + 150, 30, new ResourceLocation(biome));
    }

    private SpiritOfTheDeepEntity spirit(boolean green, double x, double y, double z) {
        SpiritOfTheDeepEntity spirit = ModRegistry.SPIRIT_OF_THE_DEEP.get().m_20615_(host.level());
        UUID id;
        // Redraws random UUIDs until isGreen agrees with the wanted colour. The id is set before
        // the spirit is added to the level, so it joins with the id that decides its colour.
        do id = UUID.randomUUID(); while (SpiritVariantRules.isGreen(id) != green);
        spirit.m_20084_(id);
        spirit.m_6034_(x, y, z);
        host.level().m_7967_(spirit);
        return spirit;
    }

    private List<SpiritOfTheDeepEntity> spiritsNear(int x, int z) {
        // Searches 200 blocks each way from x, z, which is wider than the 150-block ocean, over
        // heights -64 to 320.
        return host.level().m_45976_(SpiritOfTheDeepEntity.class, new AABB(x - 200, -64, z - 200, x + 200, 320, z + 200));
    }

    private SpiritOfTheDeepEntity naturalSpawn(String name, int x, String biome) {
        ocean(x, 0, biome);
        ServerPlayer player = host.join(name);
        player.m_6034_(x + 0.5D, 50.0D, 0.5D);
        // Ticks at most 400 times and stops as soon as a spirit is found. Exactly one must then
        // exist, at y 53, which is 10 below the sea level of 63. There must still be only one
        // after 400 more ticks.
        for (int i = 0; i < 400 && spiritsNear(x, 0).isEmpty(); i++) host.tick();
        List<SpiritOfTheDeepEntity> found = spiritsNear(x, 0);
        assertEquals(1, found.size());
        assertEquals(53.0D, found.get(0).m_20186_());
        host.tick(400);
        assertEquals(1, spiritsNear(x, 0).size());
        return found.get(0);
    }

    @Test
    void deepOceansSpawnGreenSpiritsAndOtherOceansBlue() {
        assertTrue(SpiritVariantRules.isGreen(naturalSpawn("DeepDiver", 100_000, "deep_ocean").m_20148_()));
        assertFalse(SpiritVariantRules.isGreen(naturalSpawn("ShallowDiver", 102_000, "ocean").m_20148_()));
    }

    @Test
    void aGreenSpiritBondsWithAPlayerAndGrantsThePower() {
        ocean(104_000, 0, "deep_ocean");
        ServerPlayer player = host.join("Bonder");
        player.m_6034_(104_000.5D, 50.0D, 0.5D);
        SpiritOfTheDeepEntity blue = spirit(false, 104_002.0D, 50.0D, 0.0D);
        // Interacting with a blue spirit still returns CONSUME but starts no bonding; only the
        // green one bonds.
        assertEquals(InteractionResult.CONSUME, player.m_36157_(blue, InteractionHand.MAIN_HAND));
        assertFalse(blue.isBonding());
        SpiritOfTheDeepEntity green = spirit(true, 104_003.0D, 50.0D, 0.0D);
        assertEquals(InteractionResult.CONSUME, player.m_36157_(green, InteractionHand.MAIN_HAND));
        assertTrue(green.isBonding());
        // The power must be absent after 89 ticks and present after the 90th.
        host.tick(89);
        assertFalse(MermaidPower.hasPower(player));
        host.tick();
        assertTrue(MermaidPower.hasPower(player));
        assertTrue(green.m_213877_());
    }

    @Test
    void inWaterItSwimsKeepsDeepAndHuntsDrowned() {
        ocean(106_000, 0, "ocean");
        SpiritOfTheDeepEntity spirit = spirit(true, 106_000.5D, 60.0D, 0.5D);
        // The value set to 10 here must read 300 after a single tick in water.
        spirit.m_20301_(10);
        host.tick();
        assertEquals(53.0D, spirit.m_20186_(), 0.1D);
        assertEquals(300, spirit.m_20146_());
        assertEquals(60.0F, spirit.m_21233_());
        assertEquals(60.0F, spirit.m_21223_());
        // The same attribute is expected at 4.0 here in water and at 10.0 out of water in
        // outOfWaterItSinks.
        assertEquals(4.0D, spirit.m_21051_(Attributes.f_22281_).m_22115_());
        assertTrue(spirit.m_21532_());
        double x = spirit.m_20185_();
        host.tick();
        assertNotEquals(x, spirit.m_20185_());

        Drowned drowned = Drowned.TYPE.m_20615_(host.level());
        UUID calm;
        // Keeps only ids whose hashCode is not a multiple of 4 before the drowned is added.
        do calm = UUID.randomUUID(); while ((calm.hashCode() & 3) == 0);
        drowned.m_20084_(calm);
        drowned.m_6034_(spirit.m_20185_() + 1.0D, spirit.m_20186_() - 0.35D, spirit.m_20189_());
        host.level().m_7967_(drowned);
        host.tick();
        assertEquals(16.0F, drowned.m_21223_());
        // The drowned is put back 1 block beside and 0.35 below the spirit before each tick. Its
        // health stays 16 through 18 ticks after it joins, then reads 12 after the 19th tick. That
        // is a loss of 4, the in-water value of the attribute checked above.
        for (int i = 0; i < 18; i++) {
            assertEquals(16.0F, drowned.m_21223_());
            drowned.m_6034_(spirit.m_20185_() + 1.0D, spirit.m_20186_() - 0.35D, spirit.m_20189_());
            host.tick();
        }
        assertEquals(12.0F, drowned.m_21223_());

        // Five damage from this source is refused: the call returns false and health stays 60.
        assertFalse(spirit.m_6469_(spirit.m_269291_().m_269318_(), 5.0F));
        assertEquals(60.0F, spirit.m_21223_());
    }

    @Test
    void inWaterSpiritsKeepTheirDepthAndOnlyTheSurfacePushesThemDown() {
        ocean(112_000, 0, "ocean");
        SpiritOfTheDeepEntity deepBlue = spirit(false, 112_000.5D, 40.0D, 0.5D);
        SpiritOfTheDeepEntity floorGreen = spirit(true, 112_010.5D, 31.5D, 0.5D);
        SpiritOfTheDeepEntity belowSurface = spirit(false, 112_020.5D, 60.5D, 0.5D);
        SpiritOfTheDeepEntity atSurface = spirit(false, 112_030.5D, 61.8D, 0.5D);
        // The vertical speed the tick's handlers leave, which the game's physics moves the spirit by.
        Map<LivingEntity, Double> vertical = new HashMap<>(Map.of(deepBlue, 0.0D, floorGreen, 1.0D, belowSurface, 0.0D, atSurface, 0.0D));
        // LOWEST priority runs this listener after handlers of higher priority, so it reads the
        // speed they leave. The false flag skips cancelled events, and computeIfPresent records
        // only the four spirits. floorGreen starts at 1.0, so reading 0.0 proves its entry was
        // overwritten.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingEvent.LivingTickEvent.class,
                event -> vertical.computeIfPresent(event.getEntity(), (spirit, y) -> spirit.m_20184_().y));
        host.tick();
        // Surface at 62.5, preferred centre 10 below: the deep one rises and the high one sinks, a
        // fifth of the capped 0.16 each.
        assertEquals(0.032D, vertical.get(deepBlue), 1.0E-9D);
        assertEquals(-0.032D, vertical.get(belowSurface), 1.0E-9D);
        // The spirit just above the floor at 30 gets no vertical speed. The one at 61.8 gets
        // -0.12, not the -0.032 of the one at 60.5.
        assertEquals(0.0D, vertical.get(floorGreen));
        assertEquals(-0.12D, vertical.get(atSurface));
    }

    @Test
    void outOfWaterItSinks() {
        // No ocean is built at this x, so the spirit starts in air at y 100. After one tick its
        // vertical speed must be -0.04 and the attribute 10.0.
        SpiritOfTheDeepEntity spirit = spirit(false, 108_000.5D, 100.0D, 0.5D);
        host.tick();
        assertEquals(-0.04D, spirit.m_20184_().y);
        assertEquals(10.0D, spirit.m_21051_(Attributes.f_22281_).m_22115_());
    }

    @Test
    void blueSpiritsGrowAndTheCommandSwitchesTheirPace() throws CommandSyntaxException {
        ocean(110_000, 0, "ocean");
        ServerPlayer player = host.connectClient("Grower");
        player.m_6034_(110_000.5D, 50.0D, 0.5D);
        CommandSourceStack source = new CommandSourceStack(host.server, "Grower", 2, player);
        // With no spirit yet, the command returns 0 and reports the 128-block search.
        assertEquals(0, host.commands.execute("spiritgrowth test5m", source));
        assertEquals(List.of("[failure] No blue spirit found within 128 blocks"), source.feedback());

        SpiritOfTheDeepEntity spirit = spirit(false, 110_005.5D, 50.0D, 0.5D);
        assertEquals(1, host.commands.execute("spiritgrowth test5m", source));
        // Index 1 is checked because index 0 still holds the earlier failure message.
        assertTrue(source.feedback().get(1).startsWith("Nearest blue spirit: five-minute total growth"));
        CompoundTag data = spirit.getPersistentData();
        assertTrue(data.m_128471_("MU_SpiritFast"));

        // Seeds the persistent data with 59,000 ms of age and a last wall-clock time 5 seconds
        // ago.
        data.m_128356_("MU_SpiritAgeMs", 59_000L);
        data.m_128356_("MU_SpiritLastWallMs", System.currentTimeMillis() - 5_000L);
        while (spirit.f_19797_ % 20 != 0) host.tick();
        // After f_19797_ reaches a multiple of 20 and two more ticks pass, the boundary must read
        // 2 and client progress about 0.2.
        host.tick(2);
        assertEquals(2, data.m_128451_("MU_SpiritUnlockedBoundary"));
        assertEquals(0.2F, SpiritGrowth.clientProgress(spirit.m_20148_()), 0.01F);

        // Switching back to normal clears the flag but keeps progress at about 0.2.
        assertEquals(1, host.commands.execute("spiritgrowth normal", source));
        assertFalse(data.m_128471_("MU_SpiritFast"));
        assertEquals(0.2F, SpiritGrowth.progress(spirit), 0.01F);
    }
}
