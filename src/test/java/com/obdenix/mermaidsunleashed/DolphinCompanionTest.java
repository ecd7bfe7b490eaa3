package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.obdenix.mermaidsunleashed.client.DolphinClientState;
import com.obdenix.mermaidsunleashed.client.DolphinNameScreen;
import com.obdenix.mermaidsunleashed.network.DolphinHomePacket;
import com.obdenix.mermaidsunleashed.network.DolphinNamePacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

class DolphinCompanionTest {
    private final Host host = Host.get();

    private ServerPlayer mermaid(String name, double x) {
        return Mermaids.mermaid(host, name, x, 64.0D, 0.0D, true);
    }

    private void holdHeart(ServerPlayer player) {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("heart_of_the_sea"))));
    }

    private <T extends net.minecraft.world.entity.Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(host.level());
        entity.m_6034_(x, y, z);
        host.level().m_7967_(entity);
        return entity;
    }

    private Dolphin tamed(ServerPlayer owner) {
        holdHeart(owner);
        Dolphin dolphin = spawn(EntityType.f_20559_, owner.m_20185_() + 2.0D, 64.0D, 0.0D);
        host.tick();
        assertEquals(InteractionResult.CONSUME, owner.m_36157_(dolphin, InteractionHand.MAIN_HAND));
        host.tick();
        return dolphin;
    }

    private static int hunger(Dolphin dolphin) {
        return dolphin.m_19880_().stream().filter(t -> t.startsWith("mermaidsunleashed_hunger_"))
                .mapToInt(t -> Integer.parseInt(t.substring("mermaidsunleashed_hunger_".length()))).findFirst().orElse(-1);
    }

    @Test
    void aHeartOfTheSeaTamesADolphinOnce() {
        ServerPlayer owner = mermaid("Tamer", 2000);
        Dolphin dolphin = tamed(owner);
        assertTrue(dolphin.m_19880_().contains("mermaidsunleashed_tamed_dolphin"));
        assertTrue(dolphin.m_19880_().contains("mermaidsunleashed_owner_" + owner.m_20148_()));
        assertTrue(owner.m_19880_().contains("mermaidsunleashed_dolphin_" + dolphin.m_20148_()));
        assertEquals(20, hunger(dolphin));
        assertEquals("Dolphin", dolphin.getCustomName().getString());
        host.tick(3);
        assertEquals(30.0F, dolphin.m_21233_());
        assertEquals(30.0F, dolphin.m_21223_());
        assertEquals(8.0D, dolphin.m_21051_(Attributes.f_22281_).m_22115_());
        assertTrue(owner.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        assertInstanceOf(DolphinNameScreen.class, host.client.f_91080_);
        assertTrue(DolphinClientState.active);
        assertEquals(dolphin.m_20148_(), DolphinClientState.dolphinId);

        holdHeart(owner);
        Dolphin second = spawn(EntityType.f_20559_, 2003.0D, 64.0D, 0.0D);
        owner.m_36157_(second, InteractionHand.MAIN_HAND);
        assertEquals("You can only have one tamed dolphin at a time.", owner.messages().get(owner.messages().size() - 1).getString());
        assertFalse(second.m_19880_().contains("mermaidsunleashed_tamed_dolphin"));

        ServerPlayer other = host.join("OtherTamer");
        MermaidPower.grant(other);
        holdHeart(other);
        assertEquals(InteractionResult.CONSUME, other.m_36157_(dolphin, InteractionHand.MAIN_HAND));
        assertEquals(1, other.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }

    @Test
    void theNameScreenRenamesTheOwnDolphinWithASanitisedName() {
        ServerPlayer owner = mermaid("Namer", 2100);
        Dolphin dolphin = tamed(owner);
        host.type("\b", -1);
        for (int i = 0; i < "Dolphin".length(); i++) host.type("", 259);
        host.type("Flipper", 257);
        host.tick(2);
        assertEquals("Flipper", dolphin.getCustomName().getString());
        assertEquals("Flipper", DolphinClientState.name);

        MermaidNetwork.CHANNEL.sendToServer(new DolphinNamePacket(dolphin.m_20148_(), " \u00a7cSea\u0007Star "));
        host.tick();
        assertEquals("cSeaStar", dolphin.getCustomName().getString());
        MermaidNetwork.CHANNEL.sendToServer(new DolphinNamePacket(dolphin.m_20148_(), "\u00a7"));
        host.tick();
        assertEquals("Dolphin", dolphin.getCustomName().getString());
        MermaidNetwork.CHANNEL.sendToServer(new DolphinNamePacket(UUID.randomUUID(), "Other"));
        host.tick();
        assertEquals("Dolphin", dolphin.getCustomName().getString());
    }

    @Test
    void theCompanionHelpsFollowsHuntsAndStarves() {
        ServerPlayer owner = mermaid("Keeper", 2200);
        Dolphin dolphin = tamed(owner);

        Cod cod = spawn(Cod.TYPE, 2210.0D, 64.0D, 0.0D);
        owner.m_5706_(cod);
        host.tick();
        assertEquals(new Vec3(2210.0D, 64.35D, 0.0D), dolphin.getNavigation().target());
        dolphin.m_6034_(2209.0D, 64.0D, 0.0D);
        host.tick();
        assertTrue(cod.m_213877_());
        assertTrue(host.level().entities().stream().noneMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity i && i.m_20185_() == 2210.0D));

        owner.m_6034_(2240.0D, 64.0D, 0.0D);
        host.tick();
        assertEquals(new Vec3(2240.0D, 64.5D, 0.0D), dolphin.getNavigation().target());
        dolphin.m_6034_(2235.0D, 64.0D, 0.0D);
        host.tick();
        double fromOwner = Math.hypot(dolphin.getNavigation().target().x - 2240.0D, dolphin.getNavigation().target().z);
        assertTrue(fromOwner >= 7.0D && fromOwner <= 24.0D, "wander point " + fromOwner);

        while (dolphin.tickCount % 1200 != 0) host.tick();
        int before = hunger(dolphin);
        host.tick();
        assertEquals(before - 1, hunger(dolphin));
    }

    @Test
    void aHungryCompanionHuntsCodAndEatsIt() {
        ServerPlayer owner = mermaid("Fisher", 2300);
        Dolphin dolphin = tamed(owner);
        dolphin.m_19880_().removeIf(t -> t.startsWith("mermaidsunleashed_hunger_"));
        dolphin.m_20049_("mermaidsunleashed_hunger_10");
        Cod cod = spawn(Cod.TYPE, dolphin.m_20185_() + 1.0D, 64.0D, 0.0D);
        while (!cod.m_213877_() && dolphin.tickCount < 400) host.tick();
        assertTrue(cod.m_213877_());
        assertEquals(16, hunger(dolphin));
    }

    @Test
    void whenTheCompanionDiesTheOwnerIsToldAndUnlinked() {
        ServerPlayer owner = mermaid("Mourner", 2400);
        Dolphin dolphin = tamed(owner);
        dolphin.m_6469_(dolphin.m_269291_().m_269264_(), 100.0F);
        host.tick();
        assertFalse(owner.m_19880_().stream().anyMatch(t -> t.startsWith("mermaidsunleashed_dolphin_")));
        assertFalse(DolphinClientState.active);
        assertEquals("Your dolphin has died.", owner.messages().get(owner.messages().size() - 1).getString());

        // One that dies while its owner is offline lets the owner tame another once back.
        ServerPlayer away = Mermaids.mermaid(host, "Away", 2450.0D, 64.0D, 0.0D, false);
        Dolphin lost = tamed(away);
        host.leave(away, true);
        lost.m_6469_(lost.m_269291_().m_269264_(), 100.0F);
        host.tick();
        assertTrue(tamed(host.join("Away")).m_19880_().contains("mermaidsunleashed_tamed_dolphin"));
    }

    @Test
    void theInventoryPanelShowsTheDolphinAndItsButtonsSetHomeAndRecall() {
        ServerPlayer owner = mermaid("Panel", 2500);
        Dolphin dolphin = tamed(owner);
        host.client.m_91152_(new InventoryScreen(host.client.f_91074_));
        GuiGraphics drawn = host.renderScreen();
        List<String> texts = drawn.texts().stream().map(GuiGraphics.Text::text).toList();
        assertTrue(texts.containsAll(List.of("Dolphin", "HP", "Food", "Recall", "Set Home")), texts.toString());

        assertTrue(host.click("Set Home"));
        host.tick();
        owner.m_6034_(2900.0D, 64.0D, 0.0D);
        host.tick();
        assertEquals(new Vec3(2500.5D, 64.0D, 0.5D), dolphin.m_20182_());

        assertTrue(host.click("Recall"));
        host.tick();
        assertEquals(new Vec3(2900.0D, 64.0D, 0.0D), dolphin.m_20182_());

        ServerPlayer stranger = host.connectClient("Stranger");
        stranger.m_6034_(3000.0D, 64.0D, 0.0D);
        MermaidNetwork.CHANNEL.sendToServer(new DolphinHomePacket(true));
        host.tick();
        assertEquals(2900.0D, dolphin.m_20185_());
    }

    @Test
    void aRightClickedBeaconBecomesTheHome() {
        ServerPlayer owner = mermaid("Beacon", 2600);
        Dolphin dolphin = tamed(owner);
        BlockPos beacon = new BlockPos(2605, 60, 5);
        host.level().setBlock(beacon, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("beacon")));
        host.useBlock(owner, beacon);
        owner.m_6034_(3100.0D, 64.0D, 0.0D);
        host.tick();
        assertEquals(new Vec3(2605.5D, 61.0D, 5.5D), dolphin.m_20182_());
    }

    @Test
    void everyDolphinIsDrawnWithTheSkinItsIdPicks() {
        Dolphin dolphin = spawn(EntityType.f_20559_, 0.0D, 64.0D, 0.0D);
        int variant = 0;
        while (variant != 38) {
            dolphin.m_20084_(UUID.randomUUID());
            variant = Math.floorMod(dolphin.m_20148_().hashCode(), 39);
            var drawn = host.render(dolphin).vertices();
            ResourceLocation texture = drawn.keySet().iterator().next().texture();
            assertEquals(String.format("textures/entity/dolphin_variants/dolphin_%02d.png", variant + 1), texture.getPath());
            assertNotNull(getClass().getClassLoader().getResource("assets/mermaidsunleashed/" + texture.getPath()));
            double top = drawn.values().iterator().next().stream().mapToDouble(v -> v.y).max().orElse(0);
            assertEquals(variant == 38 ? 1.2D : 0.6D, top, 1.0E-6D);
        }
    }
}
