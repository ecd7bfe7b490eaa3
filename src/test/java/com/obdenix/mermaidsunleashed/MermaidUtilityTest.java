/*
 * Tests for what being a mermaid changes outside combat: digging speed, eating raw kelp, the rate
 * and volume of the swim sound, and what happens with netherite. Most tests put a mermaid in one
 * water block through the helper, each at its own x. Everything is compared against a plain player
 * or a mermaid in the same spot.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Digging and kelp (MermaidUtilityEvents), the swim sound (MermaidSwimSoundEvents) and netherite (MermaidNetheriteRestrictions). */
class MermaidUtilityTest {
    private final Host host = Host.get();

    private ServerPlayer mermaidInWater(String name, double x) {
        // A single water block where the mermaid's feet will be. The helper then places the
        // mermaid at the block's centre.
        host.level().setFluid(new BlockPos((int) x, 30, 0), Fluids.f_76193_);
        return Mermaids.mermaid(host, name, x + 0.5D, 30.0D, 0.5D, false);
    }

    private static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    @Test
    void diggingInWaterIsFiveTimesFasterForEachRule() {
        ServerPlayer mermaid = mermaidInWater("Digger", 7000);
        var stone = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("stone")).m_49966_();
        // In water the mermaid digs stone at 1.0.
        assertEquals(1.0F, mermaid.m_36281_(stone), 1.0E-6F);
        mermaid.m_6853_(true);
        // After m_6853_(true) the mermaid still digs at 1.0.
        assertEquals(1.0F, mermaid.m_36281_(stone), 1.0E-6F);
        ServerPlayer human = host.join("Human");
        human.m_6034_(7000.5D, 30.0D, 0.5D);
        // A plain player in the same water block gets 0.04. That is 1.0 / 5 / 5, one factor of
        // five for each of the two rules.
        assertEquals(0.04F, human.m_36281_(stone), 1.0E-6F);
    }

    @Test
    void rawKelpFeedsAMermaid() {
        ServerPlayer mermaid = mermaidInWater("Eater", 7100);
        // Food level 10 and saturation 0 before eating, so the gains below can be read off
        // directly.
        mermaid.m_36324_().m_38705_(10);
        mermaid.m_36324_().m_38717_(0.0F);
        mermaid.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("kelp")), 3));
        assertFalse(host.useItem(mermaid, InteractionHand.MAIN_HAND));
        // One bite of kelp: food 10 to 12, saturation 0 to 0.8, and the stack goes from 3 to 2.
        assertEquals(12, mermaid.m_36324_().m_38702_());
        assertEquals(0.8F, mermaid.m_36324_().m_38722_(), 1.0E-6F);
        assertEquals(2, mermaid.m_21205_().m_41613_());
        // A click on a block eats one bite, even while still hungry after it.
        mermaid.m_36324_().m_38705_(10);
        // The block below the mermaid, at y 29.
        host.useBlock(mermaid, new BlockPos(7100, 29, 0));
        assertEquals(12, mermaid.m_36324_().m_38702_());
        assertEquals(1, mermaid.m_21205_().m_41613_());
        mermaid.m_36324_().m_38705_(20);
        // At food level 20, useItem returns true, the opposite of the false it returned while the
        // kelp was eaten.
        assertTrue(host.useItem(mermaid, InteractionHand.MAIN_HAND));
    }

    @Test
    void theSwimSoundPlaysAtMostOnceInFiveTicksAndSofter() {
        ServerPlayer mermaid = mermaidInWater("Splasher", 7200);
        var swim = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.player.swim"));
        int before = host.level().sounds().size();
        // Two plays in the same tick, a third 4 ticks later: only the first is kept.
        host.level().m_6269_(null, mermaid, swim, SoundSource.PLAYERS, 1.0F, 1.3F);
        host.level().m_6269_(null, mermaid, swim, SoundSource.PLAYERS, 1.0F, 1.3F);
        host.tick(4);
        host.level().m_6269_(null, mermaid, swim, SoundSource.PLAYERS, 1.0F, 1.3F);
        assertEquals(1, host.level().sounds().size() - before);
        // The kept sound was requested at 1.0 and recorded at 0.35.
        assertEquals(0.35F, host.level().sounds().get(before).volume());
        host.tick();
        // Five ticks after the first one, the sound plays again.
        host.level().m_6269_(null, mermaid, swim, SoundSource.PLAYERS, 1.0F, 1.3F);
        assertEquals(2, host.level().sounds().size() - before);
    }

    @Test
    void netheriteArmourComesOffAndNetheriteToolsCannotBeUsed() {
        ServerPlayer mermaid = mermaidInWater("Smith", 7300);
        // Equipping this item in HEAD and ticking moves it off the head and into the inventory.
        mermaid.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
        host.tick();
        assertTrue(mermaid.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertTrue(mermaid.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42480_)));

        // All 36 main inventory slots are filled with cod. The FEET item then has no room and is
        // dropped into the world as an item entity.
        for (int i = 0; i < 36; i++) mermaid.m_150109_().f_35974_.set(i, stack("cod"));
        mermaid.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42483_));
        host.tick();
        assertTrue(host.level().entities().stream().anyMatch(e -> e instanceof ItemEntity item && item.m_32055_().m_150930_(Items.f_42483_)));

        mermaid.m_8061_(EquipmentSlot.MAINHAND, stack("netherite_sword"));
        // With the item in MAINHAND, useItem returns false.
        assertFalse(host.useItem(mermaid, InteractionHand.MAIN_HAND));
        Cod cod = Cod.TYPE.m_20615_(host.level());
        host.level().m_7967_(cod);
        mermaid.m_5706_(cod);
        // Attacking with that sword leaves the cod at 3.0 health.
        assertEquals(3.0F, cod.m_21223_());
        mermaid.m_8061_(EquipmentSlot.MAINHAND, stack("diamond_sword"));
        // The diamond sword is used normally.
        assertTrue(host.useItem(mermaid, InteractionHand.MAIN_HAND));

        // This player joins the level keyed by Level.f_46429_, where the effect f_19613_ is
        // applied at amplifier 2. The first mermaid, outside that level, gets no such effect.
        ServerPlayer inNether = host.join("Nether", host.server.m_129880_(Level.f_46429_));
        MermaidPower.grant(inNether);
        host.tick();
        assertEquals(2, inNether.m_21124_(MobEffects.f_19613_).m_19564_());
        assertFalse(mermaid.m_21023_(MobEffects.f_19613_));
    }
}
