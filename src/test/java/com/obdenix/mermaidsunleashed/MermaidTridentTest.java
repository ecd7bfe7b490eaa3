/*
 * Tests for the mermaid trident: its registration and creative tab, its hand-only modifiers, the
 * throw, homing and return, movement through water, a saved return that is finished later, and how
 * the projectile is drawn. The helpers give each test a spear in hand and a throw made the same
 * way. A thrown spear is then found by searching for MermaidTridentProjectile entities in a box
 * around the thrower. A survival throw records the projectile UUID under a nested persistent tag
 * and removes it when the spear comes back. Each test places its player at its own large x
 * coordinate.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.obdenix.mermaidsunleashed.entity.GoldenLeviathanEntity;
import com.obdenix.mermaidsunleashed.entity.GoldenLeviathanRegistration;
import com.obdenix.mermaidsunleashed.trident.MermaidTridentProjectile;
import com.obdenix.mermaidsunleashed.trident.MermaidTridentRegistration;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;
import standin.Host;

class MermaidTridentTest {
    private final Host host = Host.get();

    private ItemStack trident() { return new ItemStack(MermaidTridentRegistration.item()); }

    private List<MermaidTridentProjectile> projectilesNear(ServerPlayer player) {
        // Inflates the player's bounding box by 200 and lists the trident projectiles inside it.
        return host.level().m_45976_(MermaidTridentProjectile.class, player.m_20191_().m_82400_(200.0D));
    }

    private CompoundTag pending(ServerPlayer player) {
        // Reads the compound "MermaidTridentPendingReturns" nested under "PlayerPersisted". Each
        // key is a thrown projectile's UUID string, and a missing key means nothing is pending.
        return player.getPersistentData().m_128469_("PlayerPersisted").m_128469_("MermaidTridentPendingReturns");
    }

    @Test
    void theTridentItemsAndProjectileAreRegisteredAndAllModItemsAreInTheTab() {
        // Each of the four ids must be registered under the "mermaidsunleashed" namespace. The id
        // is passed as the failure message.
        for (String id : List.of("mermaid_trident", "spear_necklace", "mermaid_helmet", "mermaid_chestplate")) {
            assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("mermaidsunleashed", id)), id);
        }
        assertEquals(MermaidTridentRegistration.projectileType(), ForgeRegistries.ENTITY_TYPES.getValue(MermaidTridentRegistration.PROJECTILE_ID));
        CreativeModeTab tab = ForgeRegistry.byKey(Registries.f_279569_).getValue(new ResourceLocation("mermaidsunleashed:mermaids_unleashed"));
        Set<Item> modItems = ForgeRegistries.ITEMS.entries().entrySet().stream()
                .filter(e -> e.getKey().getNamespace().equals("mermaidsunleashed")).map(java.util.Map.Entry::getValue).collect(Collectors.toSet());
        // Exactly seven items are registered in the mod's namespace.
        assertEquals(7, modItems.size());
        // The tab shows every mod item and nothing else.
        assertEquals(modItems, tab.getDisplayItems().stream().map(ItemStack::m_41720_).collect(Collectors.toSet()));
        // With the set equality above, matching sizes also rule out an item shown twice in the
        // tab.
        assertEquals(modItems.size(), tab.getDisplayItems().size());
    }

    @Test
    void theTridentGivesItsModifiersOnlyInTheMainHand() {
        ServerPlayer player = host.join("Wielder");
        player.m_8061_(EquipmentSlot.MAINHAND, trident());
        host.tick();
        // With the spear in MAINHAND, one attribute reads 35.0 and another 1.1. The tick lets
        // equipment changes be applied.
        assertEquals(35.0D, player.m_21051_(Attributes.f_22281_).m_22115_(), 1.0E-6D);
        assertEquals(1.1D, player.m_21051_(Attributes.f_22283_).m_22115_(), 1.0E-6D);
        // Moving the spear to OFFHAND and clearing MAINHAND drops the first attribute back to 1.0.
        player.m_8061_(EquipmentSlot.OFFHAND, player.m_21205_());
        player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        host.tick();
        assertEquals(1.0D, player.m_21051_(Attributes.f_22281_).m_22115_(), 1.0E-6D);
    }

    /**
     * Uses the spear for heldTicks ticks and then calls m_5810_. It counts projectiles before and
     * after, so a spear already flying nearby is not mistaken for the new one. It returns the
     * newest projectile, or null when no new one appeared.
     */
    private MermaidTridentProjectile throwFrom(ServerPlayer player, int heldTicks) {
        player.m_8061_(EquipmentSlot.MAINHAND, trident());
        host.useItem(player, InteractionHand.MAIN_HAND);
        host.tick(heldTicks);
        int before = projectilesNear(player).size();
        player.m_5810_();
        List<MermaidTridentProjectile> thrown = projectilesNear(player);
        return thrown.size() > before ? thrown.get(thrown.size() - 1) : null;
    }

    @Test
    void aThrowNeedsTenTicksAndInSurvivalTakesAndTracksTheSpear() {
        ServerPlayer player = host.join("Thrower");
        player.m_6034_(20_000.5D, 100.0D, 0.5D);
        // A five-tick hold throws nothing.
        assertEquals(null, throwFrom(player, 5));
        // Remembers how many sounds were recorded so far, so the next recorded sound can be read
        // at exactly this index.
        int sounds = host.level().sounds().size();
        MermaidTridentProjectile projectile = throwFrom(player, 10);
        assertNotNull(projectile);
        // A survival throw empties the hand, and the spear is recorded as pending under its UUID.
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(pending(player).m_128441_(projectile.m_20148_().toString()));
        assertEquals(new ResourceLocation("item.trident.throw"), host.level().sounds().get(sounds).sound().m_11660_());

        ServerPlayer creative = host.join("Creative");
        // With f_35937_ set, the throw still happens but the spear stays in hand and no pending
        // entry is written.
        creative.m_150110_().f_35937_ = true;
        creative.m_6034_(20_100.5D, 100.0D, 0.5D);
        assertNotNull(throwFrom(creative, 12));
        assertFalse(creative.m_21205_().m_41619_());
        assertTrue(pending(creative).m_128456_());
    }

    @Test
    void aMermaidInWaterHomesOnTheTargetAndTheSpearHitsAndComesBack() {
        // Adds ocean from x 21_900 to 22_100 and z -100 to 100. The player at 22_000.5 stands
        // inside it.
        host.level().addOcean(21_900, -100, 22_100, 100, 0, new ResourceLocation("ocean"));
        ServerPlayer player = Mermaids.mermaid(host, "Hunter", 22_000.5D, 40.0D, 0.5D, false);
        GoldenLeviathanEntity target = GoldenLeviathanRegistration.entityType().m_20615_(host.level());
        // The target is 1.1 above and 11.5 blocks ahead along +z, which is the way the mermaid
        // faces.
        target.m_6034_(22_001.5D, 41.1D, 12.0D);
        target.m_20242_(true);
        host.level().m_7967_(target);

        MermaidTridentProjectile projectile = throwFrom(player, 10);
        double speed = projectile.m_20184_().m_82553_();
        // Ticks until the target's health leaves 500, with at most 10 tries.
        for (int i = 0; i < 10 && target.m_21223_() == 500.0F; i++) host.tick();
        // 500 - 35 = 465, one hit.
        assertEquals(465.0F, target.m_21223_());
        assertTrue(target.m_21023_(MobEffects.f_19597_));
        assertTrue(projectile.isReturning());
        // Speed is measured right after the throw, before any tick. It must be above 4.0.
        assertTrue(speed > 4.0D);

        // Saving and loading into a new entity keeps both the returning state and the spear item.
        CompoundTag saved = projectile.m_20240_(new CompoundTag());
        MermaidTridentProjectile loaded = MermaidTridentRegistration.projectileType().m_20615_(host.level());
        loaded.m_20258_(saved);
        assertTrue(loaded.isReturning());
        assertTrue(loaded.m_7846_().m_150930_(MermaidTridentRegistration.item()));

        // Allows up to 40 ticks for the spear to come back and the projectile to be removed.
        for (int i = 0; i < 40 && !projectile.m_213877_(); i++) host.tick();
        assertTrue(projectile.m_213877_());
        assertTrue(player.m_21205_().m_150930_(MermaidTridentRegistration.item()));
        // The pending entry is removed once the spear has been returned to the hand.
        assertFalse(pending(player).m_128441_(projectile.m_20148_().toString()));
    }

    @Test
    void inWaterTheSpearKeepsItsSpeed() {
        host.level().addOcean(23_900, -100, 24_100, 100, 0, new ResourceLocation("ocean"));
        ServerPlayer player = host.join("Underwater");
        // y 30 is inside the ocean added above, so the throw starts underwater.
        player.m_7678_(24_000.5D, 30.0D, 0.5D, 0.0F, 0.0F);
        MermaidTridentProjectile projectile = throwFrom(player, 10);
        // The flag is set before measuring so the one tick below changes speed only through the
        // water step.
        projectile.m_20242_(true);
        double before = projectile.m_20184_().m_82553_();
        host.tick();
        // 1.2375 * 0.8 = 0.99, so one tick in water keeps 99% of the speed.
        assertEquals(before * 1.2375D * 0.8D, projectile.m_20184_().m_82553_(), 1.0E-6D);
    }

    @Test
    void aLostReturnIsDeliveredAfterFifteenSecondsAndSurvivesRespawn() {
        ServerPlayer player = host.join("Forgetful");
        player.m_6034_(25_000.5D, 100.0D, 0.5D);
        MermaidTridentProjectile projectile = throwFrom(player, 10);
        // The projectile is removed without returning, so only the pending entry remains.
        projectile.m_146870_();
        String key = projectile.m_20148_().toString();
        // The pending entry is copied to the respawned player under the same key.
        ServerPlayer fresh = host.respawn(player);
        assertTrue(pending(fresh).m_128441_(key));

        // StartedAtMillis is pushed 20_000 ms back, past the 15 seconds, so the next check can
        // hand the spear over.
        pending(fresh).m_128469_(key).m_128356_("StartedAtMillis", System.currentTimeMillis() - 20_000L);
        // Within these 21 ticks the entry is cleared and the spear is put into the inventory.
        host.tick(21);
        assertFalse(pending(fresh).m_128441_(key));
        assertTrue(fresh.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(MermaidTridentRegistration.item())));
    }

    @Test
    void theProjectileIsDrawnAsTheTridentItemUntilItReturns() {
        ServerPlayer player = host.join("Watcher");
        player.m_6034_(26_000.5D, 100.0D, 0.5D);
        MermaidTridentProjectile projectile = throwFrom(player, 10);
        var drawn = host.render(projectile).vertices();
        // While flying, the projectile draws with the texture ITEM_ID. The drawn map is printed if
        // the check fails.
        assertTrue(drawn.keySet().stream().anyMatch(t -> MermaidTridentRegistration.ITEM_ID.equals(t.texture())), drawn.toString());
        projectile.forceReturn();
        // After forceReturn the projectile draws nothing.
        assertTrue(host.render(projectile).vertices().isEmpty());
    }
}
