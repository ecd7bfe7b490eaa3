/*
 * Tests for the spear necklace in the Curios "necklace" slot. A short press of R draws or sheathes
 * the stored trident and raises a token shield in the off hand. A 12-tick hold puts the necklace
 * armour on and off. Packets switch auto-shield, the hand toggle and underwater hover. The
 * necklace stack keeps its state in NBT keys such as StoredMermaidTrident, MermaidTridentDrawn and
 * MermaidTridentDrawSlot. The off-hand token is marked MermaidModuleShield and removed wherever it
 * ends up. Most tests make a mermaid joined from the client, because the R key and these packets
 * travel from host.client to the server.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obdenix.mermaidsunleashed.trident.MermaidArmorRegistration;
import com.obdenix.mermaidsunleashed.trident.MermaidTridentRegistration;
import com.obdenix.mermaidsunleashed.trident.SpearNecklaceNetwork;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;
import standin.RenderRecorder;
import top.theillusivec4.curios.api.CuriosApi;

class SpearNecklaceTest {
    private final Host host = Host.get();

    private ServerPlayer mermaid(String name, double x) {
        // Joined from the client at y 100, so the key presses and client packets below reach this
        // player.
        return Mermaids.mermaid(host, name, x, 100.0D, 0.5D, true);
    }

    private ItemStack wearNecklace(ServerPlayer player) {
        ItemStack necklace = new ItemStack(MermaidTridentRegistration.necklaceItem());
        // Equips the necklace in the Curios "necklace" slot and returns the same stack, so a test
        // can read its NBT as it changes.
        CuriosApi.equip(player, "necklace", necklace);
        return necklace;
    }

    /**
     * Holds R for the given ticks, releases it, then ticks twice more so the release is handled
     * and its results come back. A hold of 3 ticks is the short press and 12 is the long one.
     */
    private void tapR(int ticks) {
        host.key(GLFW.GLFW_KEY_R, true);
        host.tick(ticks);
        host.key(GLFW.GLFW_KEY_R, false);
        host.tick(2);
    }

    private boolean isTrident(ItemStack stack) { return stack.m_150930_(MermaidTridentRegistration.item()); }

    @Test
    void theNecklaceSeedsAStoredTridentOnItsFirstInventoryTick() {
        ServerPlayer player = host.join("Seeder");
        ItemStack necklace = new ItemStack(MermaidTridentRegistration.necklaceItem());
        // Slot 5 of the inventory, not the Curios slot. One tick there is enough to seed the
        // necklace.
        player.m_150109_().m_6836_(5, necklace);
        host.tick();
        assertTrue(necklace.m_41784_().m_128471_("SpearNecklaceInitialized"));
        // The seeded spear is stored as item NBT under "StoredMermaidTrident".
        assertTrue(isTrident(ItemStack.m_41712_(necklace.m_41784_().m_128469_("StoredMermaidTrident"))));
    }

    @Test
    void aTapOfRDrawsAndSheathesTheSpearWithTheShield() {
        ServerPlayer player = mermaid("Drawer", 30_000.5D);
        ItemStack necklace = wearNecklace(player);
        // Cod in the off hand, so the test can check it is swapped for the shield token and then
        // given back.
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cod"))));
        player.m_150109_().f_35977_ = 2;
        tapR(3);
        assertTrue(isTrident(player.m_21205_()));
        // The draw slot 2 is the selected slot f_35977_ set above.
        assertEquals(2, necklace.m_41784_().m_128451_("MermaidTridentDrawSlot"));
        assertTrue(player.m_21206_().m_41784_().m_128471_("MermaidModuleShield"));

        host.client.f_91074_.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(MermaidTridentRegistration.item()));
        RenderHandEvent hand = new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), new RenderRecorder(), 0.0F, host.client.f_91074_.m_21205_());
        // For the client player holding the spear, posting RenderHandEvent returns true.
        assertTrue(MinecraftForge.EVENT_BUS.post(hand));

        tapR(3);
        assertTrue(player.m_21205_().m_41619_());
        assertFalse(necklace.m_41784_().m_128471_("MermaidTridentDrawn"));
        // Sheathing empties the main hand and gives the cod back in place of the token.
        assertTrue(player.m_21206_().m_150930_(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cod"))));

        tapR(3);
        host.tossHeld(player);
        // Tossing the drawn spear also sheathes it. The cod comes back, and no spear entity is
        // left lying in the world.
        assertFalse(necklace.m_41784_().m_128471_("MermaidTridentDrawn"));
        assertTrue(player.m_21206_().m_150930_(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cod"))));
        assertTrue(host.level().entities().stream().noneMatch(e -> e instanceof ItemEntity i && isTrident(i.m_32055_())));

        tapR(3);
        player.m_150109_().f_35977_ = 4;
        host.tick();
        // Selecting slot 4 away from draw slot 2 empties slot 2 and clears the drawn flag.
        assertTrue(player.m_150109_().m_8020_(2).m_41619_());
        assertFalse(necklace.m_41784_().m_128471_("MermaidTridentDrawn"));
    }

    @Test
    void holdingRPutsTheNecklaceArmourOnAndTakesItOffAfter24Ticks() {
        ServerPlayer player = mermaid("Armourer", 31_000.5D);
        ItemStack necklace = wearNecklace(player);
        // The HEAD item put on beforehand is what must come back when the set is taken off.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42740_));
        tapR(12);
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        assertTrue(helmet.m_150930_(MermaidArmorRegistration.helmet()));
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_150930_(MermaidArmorRegistration.chestplate()));
        // Level 4 of Enchantments.f_44965_ on the helmet.
        assertEquals(4, helmet.getEnchantmentLevel(Enchantments.f_44965_));
        assertTrue(helmet.m_41784_().m_128441_("MermaidArmorStart"));
        assertTrue(isTrident(player.m_21205_()));
        assertTrue(player.m_21206_().m_41784_().m_128471_("MermaidModuleShield"));
        // Three contributions per attribute: 3 + 8 + 9 = 20, 3 + 3 + 6 = 12 and 0.1 + 0.1 + 0.2 =
        // 0.4.
        assertEquals(3 + 8 + 9, player.m_21051_(Attributes.f_22284_).m_22115_(), 1.0E-6D);
        assertEquals(3 + 3 + 6, player.m_21051_(Attributes.f_22285_).m_22115_(), 1.0E-6D);
        assertEquals(0.1 + 0.1 + 0.2, player.m_21051_(Attributes.f_22278_).m_22115_(), 1.0E-6D);

        float health = player.m_21223_();
        player.m_6469_(player.m_269291_().m_269264_(), 8.5F);
        // Of 8.5 damage, only 4.5 reaches health.
        assertEquals(health - 4.5F, player.m_21223_(), 1.0E-4F);
        player.m_6469_(new DamageSource(DamageTypes.SONIC_BOOM, null, null), 2.0F);
        // SONIC_BOOM damage of 2.0 passes in full, bringing the total loss to 6.5.
        assertEquals(health - 6.5F, player.m_21223_(), 1.0E-4F);

        tapR(12);
        // The second hold starts the removal. 24 more ticks finish it.
        host.tick(24);
        assertTrue(player.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42740_));
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        assertFalse(necklace.m_41784_().m_128471_("MermaidArmorEnabled"));
        // With the set gone, the attribute that read 20 falls back to 0.
        assertEquals(0.0D, player.m_21051_(Attributes.f_22284_).m_22115_(), 1.0E-6D);

        // A piece moved into the inventory before the set comes off goes as well.
        tapR(12);
        // The chestplate is moved to inventory slot 20 and the chest slot is cleared before the
        // set comes off.
        player.m_150109_().m_6836_(20, player.m_6844_(EquipmentSlot.CHEST));
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        tapR(12);
        host.tick(24);
        assertTrue(player.m_150109_().f_35974_.stream().noneMatch(stack -> stack.m_150930_(MermaidArmorRegistration.chestplate())));
        assertTrue(player.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42740_));
    }

    @Test
    void autoShieldCanBeSwitchedOffAndAStrayTokenShieldGoes() {
        ServerPlayer player = mermaid("Shielder", 32_000.5D);
        ItemStack necklace = wearNecklace(player);
        tapR(3);
        assertTrue(player.m_21206_().m_41784_().m_128471_("MermaidModuleShield"));
        // The packet is sent from the client. The shield token goes on the next tick.
        SpearNecklaceNetwork.sendAutoShield(false);
        host.tick();
        assertTrue(player.m_21206_().m_41619_());
        tapR(3);
        // A sheathe and a fresh draw now leave the off hand empty.
        tapR(3);
        assertTrue(isTrident(player.m_21205_()));
        assertTrue(player.m_21206_().m_41619_());

        ItemStack token = new ItemStack(Items.f_42740_);
        token.m_41784_().m_128379_("MermaidModuleShield", true);
        player.m_8061_(EquipmentSlot.OFFHAND, token);
        // Emptying the Curios slot takes the necklace away. The stray token is then removed from
        // the off hand.
        CuriosApi.equip(player, "necklace", ItemStack.f_41583_);
        host.tick();
        assertTrue(player.m_21206_().m_41619_());
        // The removed necklace stack still has its drawn flag set.
        assertTrue(necklace.m_41784_().m_128471_("MermaidTridentDrawn"));
    }

    @Test
    void withoutANecklaceNothingHappens() {
        ServerPlayer player = mermaid("Bare", 33_000.5D);
        // A short press without a necklace draws nothing, and a long press puts on no armour.
        tapR(3);
        assertTrue(player.m_21205_().m_41619_());
        tapR(12);
        assertTrue(player.m_6844_(EquipmentSlot.HEAD).m_41619_());
    }

    @Test
    void aReturningTridentGoesBackToTheDrawSlot() {
        ServerPlayer player = mermaid("Catcher", 34_000.5D);
        ItemStack necklace = wearNecklace(player);
        tapR(3);
        host.useItem(player, InteractionHand.MAIN_HAND);
        host.tick(10);
        player.m_5810_();
        assertTrue(player.m_21205_().m_41619_());
        // Waits up to 200 ticks for the spear to reach the main hand again.
        for (int i = 0; i < 200 && !isTrident(player.m_21205_()); i++) host.tick();
        assertTrue(isTrident(player.m_21205_()));

        // Thrown again and scrolled away from, it goes back on the necklace and the shield comes down.
        host.useItem(player, InteractionHand.MAIN_HAND);
        host.tick(10);
        player.m_5810_();
        // Selecting slot 5 moves away from the draw slot while the spear is flying.
        player.m_150109_().f_35977_ = 5;
        // Ticks until the drawn flag clears, at most 200 times.
        for (int i = 0; i < 200 && necklace.m_41784_().m_128471_("MermaidTridentDrawn"); i++) host.tick();
        assertTrue(necklace.m_41784_().m_128441_("StoredMermaidTrident"));
        assertTrue(player.m_21206_().m_41619_());
    }

    /**
     * Checks for the item Items.f_42740_, which the token shield is made of.
     */
    private static boolean isShield(ItemStack stack) { return stack.m_150930_(Items.f_42740_); }

    @Test
    void theShieldKeepsAHandToggleAndAnOffHandChoiceAndItsTokenNeverStaysAShield() {
        ServerPlayer player = mermaid("Guard", 37_000.5D);
        wearNecklace(player);
        ItemStack cod = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cod")));
        player.m_8061_(EquipmentSlot.OFFHAND, cod);
        // Put up by hand with the spear sheathed, and taken down by hand with it drawn, it stays so.
        SpearNecklaceNetwork.sendToggleShield();
        host.tick(3);
        assertTrue(isShield(player.m_21206_()));
        // A toggle and a draw in quick succession: the shield is still up afterwards.
        SpearNecklaceNetwork.sendToggleShield();
        tapR(3);
        assertTrue(isShield(player.m_21206_()));
        SpearNecklaceNetwork.sendToggleShield();
        host.tick(3);
        // The third toggle, made while the spear is drawn, gives the cod back.
        assertTrue(player.m_21206_().m_150930_(cod.m_41720_()));

        // Another item put in the off hand takes the shield down and stays.
        tapR(3);
        tapR(3);
        ItemStack kelp = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("kelp")));
        player.m_8061_(EquipmentSlot.OFFHAND, kelp);
        host.tick(3);
        // The off hand holds the very kelp stack put there, not a copy. The cod displaced from the
        // off hand is moved into the inventory.
        assertTrue(player.m_21206_() == kelp);
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_150930_(cod.m_41720_())));

        // The token moved into the inventory, or thrown, is gone.
        tapR(3);
        tapR(3);
        // The token is moved into inventory slot 20, and the next ticks remove it from the
        // inventory as well.
        player.m_150109_().m_6836_(20, player.m_21206_());
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        host.tick(3);
        assertTrue(player.m_150109_().f_35974_.stream().noneMatch(SpearNecklaceTest::isShield) && !isShield(player.m_21206_()));

        tapR(3);
        tapR(3);
        ItemStack token = player.m_21206_();
        // The spear and the token are swapped so the token is in the main hand for tossHeld.
        player.m_8061_(EquipmentSlot.OFFHAND, player.m_21205_());
        player.m_8061_(EquipmentSlot.MAINHAND, token);
        host.tossHeld(player);
        host.tick();
        // The x filter limits the check to this test's area, far from item entities left by other
        // tests.
        assertTrue(host.level().entities().stream().noneMatch(e -> e instanceof ItemEntity item && item.m_20185_() > 36_900.0D && isShield(item.m_32055_())));
    }

    @Test
    void hoverFollowsThePacketsAndTheClientSendsNoneWithoutThePack() {
        ServerPlayer player = mermaid("Hoverer", 35_000.5D);
        // Water is filled in both the server and the client level around y 95 to 105, so both
        // sides see the player in water.
        host.level().fillWater(35_000, 0, 95, 105);
        host.client.f_91073_.fillWater(35_000, 0, 95, 105);
        host.client.f_91074_.m_6034_(35_000.5D, 100.0D, 0.5D);
        host.tick(20);
        // Twenty ticks in water without a hover packet leave f_35935_ false.
        assertFalse(player.m_150110_().f_35935_);

        com.obdenix.mermaidsunleashed.trident.UnderwaterHoverMode.send(true);
        host.tick();
        assertTrue(player.m_150110_().f_35935_);
        // Hover sets f_35935_ and the value 0.1.
        assertEquals(0.1F, player.m_150110_().m_35942_());
        host.tick(14);
        // After 14 more ticks hover ends on its own and the value falls to 0.05.
        assertFalse(player.m_150110_().f_35935_);
        assertEquals(0.05F, player.m_150110_().m_35942_());

        com.obdenix.mermaidsunleashed.trident.UnderwaterHoverMode.send(true);
        host.tick();
        // With m_6858_(true) during hover, f_35936_ stays false.
        player.m_6858_(true);
        host.tick();
        assertFalse(player.m_150110_().f_35936_);
        player.m_6858_(false);

        com.obdenix.mermaidsunleashed.trident.UnderwaterHoverMode.send(true);
        host.tick();
        // Moving to the level keyed by Level.f_46429_ ends hover.
        host.changeDimension(player, host.server.m_129880_(net.minecraft.world.level.Level.f_46429_));
        assertFalse(player.m_150110_().f_35935_);
    }

    @Test
    void theKeyIsRegisteredAndTheBackSpearLayerDrawsTheStoredSpear() {
        // The key mapping with this exact name is registered.
        assertTrue(host.keyMappings.stream().anyMatch(k -> k.m_90860_().equals("key.mermaidsunleashed.draw_trident")));
        mermaid("Carrier", 36_000.5D);
        AbstractClientPlayer local = host.client.f_91074_;
        ItemStack necklace = new ItemStack(MermaidTridentRegistration.necklaceItem());
        necklace.m_41784_().m_128379_("SpearNecklaceInitialized", true);
        // The necklace is seeded by hand on the client player, with the initialized flag and a
        // stored spear, so no inventory tick is needed.
        necklace.m_41784_().m_128365_("StoredMermaidTrident", new ItemStack(MermaidTridentRegistration.item()).m_41739_(new CompoundTag()));
        CuriosApi.equip(local, "necklace", necklace);
        ItemStack token = new ItemStack(Items.f_42740_);
        token.m_41784_().m_128379_("MermaidModuleShield", true);
        local.m_8061_(EquipmentSlot.OFFHAND, token);

        List<ItemStack> offhandDuringRender = new ArrayList<>();
        PlayerRenderer renderer = (PlayerRenderer) host.renderer(EntityType.f_20532_);
        // An extra layer records the client player's off hand at the moment each layer is drawn.
        renderer.m_115326_(new RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>(renderer) {
            @Override
            public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, float a, float b, float c, float d, float e, float f) {
                offhandDuringRender.add(player.m_21206_());
            }
        });
        RenderRecorder drawn = host.render(local);
        // The spear stored on the necklace is drawn with the ITEM_ID texture.
        assertTrue(drawn.vertices().keySet().stream().anyMatch(t -> MermaidTridentRegistration.ITEM_ID.equals(t.texture())));
        // During rendering the token is hidden from the off hand.
        assertTrue(offhandDuringRender.get(offhandDuringRender.size() - 1).m_41619_());
        // After rendering the token is back in the off hand.
        assertTrue(local.m_21206_().m_41784_().m_128471_("MermaidModuleShield"));
    }
}
