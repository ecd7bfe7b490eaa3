/*
 * Checks how the mermaid body changes with water, and how drowned and other mobs treat a mermaid.
 * Mermaids.mermaid places a powered player and water() fills the chosen block, so a move to y 80,
 * where no water was placed, takes the player onto land. The drowned() helper decides hostility
 * through the UUID alone: it draws random UUIDs until the one-in-four rule matches what was asked.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The mermaid's body in and out of water (MermaidAquaticEvents) and the drowned it meets. */
class MermaidBodyTest {
    private final Host host = Host.get();

    private void water(Level level, double x, double y, double z) {
        level.setFluid(BlockPos.m_274561_(x, y, z), Fluids.f_76193_);
    }

    @Test
    void inWaterTheBodyGrowsStrongerAndOnLandWeaker() {
        ServerPlayer player = Mermaids.mermaid(host, "Swimmer", 5000.5D, 40.0D, 0.5D, false);
        water(host.level(), 5000.5D, 40.0D, 0.5D);
        // The mining fatigue added here must be gone after a single tick in water, replaced by the
        // f_19611_ effect.
        player.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("mining_fatigue")), 200, 0, false, true));
        host.tick();
        assertTrue(player.m_21023_(MobEffects.f_19611_));
        assertFalse(player.m_21023_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("mining_fatigue"))));
        assertEquals(30.0F, player.m_21233_());
        assertEquals(15.0D, player.m_21051_(Attributes.f_22284_).m_22115_());
        assertEquals(3.0D, player.m_21051_(ForgeMod.SWIM_SPEED.get()).m_22115_());

        // Health is filled to 30 before the player leaves the water, so the drop to 10 shows
        // current health being cut down to the new maximum.
        player.m_21153_(30.0F);
        player.m_6034_(5000.5D, 80.0D, 0.5D);
        host.tick();
        assertFalse(player.m_21023_(MobEffects.f_19611_));
        assertEquals(10.0F, player.m_21233_());
        assertEquals(10.0F, player.m_21223_());
        assertEquals(0.0D, player.m_21051_(Attributes.f_22284_).m_22115_());
        assertEquals(1.0D, player.m_21051_(ForgeMod.SWIM_SPEED.get()).m_22115_());

        // With the tag and power removed, the maximum falls back to the ordinary 20.
        player.m_20137_(MermaidPower.TAG);
        player.m_21051_(ModRegistry.MERMAID_POWER.get()).m_22100_(0.0D);
        host.tick();
        assertEquals(20.0F, player.m_21233_());
    }

    private Drowned drowned(boolean hostile, double x) {
        Drowned drowned = Drowned.TYPE.m_20615_(host.level());
        UUID id;
        // Retries until (hashCode & 3) == 0 matches the request. A hash ending in binary 00, such
        // as 4, gives a hostile drowned, while 5 gives a calm one, so one hash in four turns
        // hostile.
        do id = UUID.randomUUID(); while (((id.hashCode() & 3) == 0) != hostile);
        drowned.m_20084_(id);
        drowned.m_6034_(x, 40.0D, 0.5D);
        host.level().m_7967_(drowned);
        return drowned;
    }

    @Test
    void oneDrownedInFourTurnsHostileInWater() {
        Drowned hostile = drowned(true, 5100.5D);
        water(host.level(), 5100.5D, 40.0D, 0.5D);
        hostile.m_20334_(0.0D, -0.2D, 0.0D);
        host.tick();
        // A downward speed of -0.2 in water becomes an upward 0.016 after one tick. Movement speed
        // becomes the base 0.23 times 3.4, about 0.782.
        assertEquals(0.016D, hostile.m_20184_().y);
        assertEquals(0.23D * 3.4D, hostile.m_21051_(Attributes.f_22279_).m_22115_(), 1.0E-9D);
        assertEquals(ForgeRegistries.ITEMS.getValue(new ResourceLocation("iron_sword")), hostile.m_6844_(EquipmentSlot.MAINHAND).m_41720_());
        assertEquals("Corrupted Merfolk", hostile.getCustomName().getString());
        assertTrue(hostile.m_19880_().contains("mermaidsunleashed_hostile_drowned_ready"));
        assertTrue(MermaidAquaticEvents.isCorruptedMerfolk(hostile));

        // No water is placed at x 5102.5, and the calm drowned still gets neither a name nor
        // corrupted status.
        Drowned calm = drowned(false, 5102.5D);
        host.tick();
        assertNull(calm.getCustomName());
        assertFalse(MermaidAquaticEvents.isCorruptedMerfolk(calm));
    }

    @Test
    void calmDrownedAndOtherMobsInWaterLeaveMermaidsAlone() {
        ServerPlayer mermaid = host.join("Target");
        MermaidPower.grant(mermaid);
        mermaid.m_6034_(5200.5D, 80.0D, 0.5D);
        Drowned calm = drowned(false, 5201.5D);
        // A calm drowned can't target the mermaid, and its 2-point hit leaves her health exactly
        // unchanged.
        calm.m_6710_(mermaid);
        assertNull(calm.m_5448_());
        float health = mermaid.m_21223_();
        mermaid.m_6469_(calm.m_269291_().m_269333_(calm), 2.0F);
        assertEquals(health, mermaid.m_21223_());

        Drowned hostile = drowned(true, 5202.5D);
        hostile.m_6710_(mermaid);
        assertEquals(mermaid, hostile.m_5448_());

        // The cod is never added to the level. Out of water it can target the mermaid, but once
        // her block holds water its targeting and damage are blocked.
        Cod cod = Cod.TYPE.m_20615_(host.level());
        cod.m_6034_(5203.5D, 80.0D, 0.5D);
        cod.m_6710_(mermaid);
        assertEquals(mermaid, cod.m_5448_());
        cod.m_6710_(null);
        water(host.level(), 5200.5D, 80.0D, 0.5D);
        cod.m_6710_(mermaid);
        assertNull(cod.m_5448_());
        mermaid.m_6469_(cod.m_269291_().m_269333_(cod), 2.0F);
        assertEquals(health, mermaid.m_21223_());
    }

    @Test
    void aHurtMermaidInWaterRegainsOneHealthEvery100Ticks() {
        ServerPlayer player = Mermaids.mermaid(host, "Healer", 5300.5D, 40.0D, 0.5D, false);
        water(host.level(), 5300.5D, 40.0D, 0.5D);
        host.tick();
        player.m_21153_(10.0F);
        while (player.f_19797_ % 100 != 99) host.tick();
        host.tick();
        assertEquals(11.0F, player.m_21223_());
        host.tick(99);
        assertEquals(11.0F, player.m_21223_());
    }

    @Test
    void swimmingUnderWaterKeepsTheAirFull() {
        ServerPlayer player = Mermaids.mermaid(host, "Breather", 5400.5D, 40.0D, 0.5D, false);
        water(host.level(), 5400.5D, 40.0D, 0.5D);
        // After one tick in water, air goes from 10 to the full 300.
        player.m_20301_(10);
        host.tick();
        assertEquals(300, player.m_20146_());
    }
}
