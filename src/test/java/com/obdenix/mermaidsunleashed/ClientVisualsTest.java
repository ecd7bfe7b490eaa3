/*
 * Drives the mod's client side through Host. It builds mermaid players, drowned, spirits,
 * leviathans and merfolk, draws them into a RenderRecorder, and checks several results: which
 * textures were bound, where vertices landed, and which sounds, particles and fog settings came
 * out. clientMermaid builds a server mermaid and lines the client's local player up with it in
 * water. textures and watchPlayerRenders turn one draw into data that can be asserted on. Tests
 * use x coordinates 50_000 to 54_000 apart, so the water each one fills does not reach another's
 * entities.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obdenix.mermaidsunleashed.client.GoldenLeviathanRenderer;
import com.obdenix.mermaidsunleashed.client.MermaidTailPaletteClient;
import com.obdenix.mermaidsunleashed.client.MermaidTailState;
import com.obdenix.mermaidsunleashed.client.SpiritOfTheDeepRenderer;
import com.obdenix.mermaidsunleashed.entity.GoldenLeviathanRegistration;
import com.obdenix.mermaidsunleashed.entity.SpiritOfTheDeepEntity;
import com.obdenix.mermaidsunleashed.entity.SpiritVariantRules;
import com.obdenix.mermaidsunleashed.merfolk.CorruptedMerfolkEntity;
import com.obdenix.mermaidsunleashed.merfolk.CorruptedMerfolkRenderer;
import com.obdenix.mermaidsunleashed.merfolk.MerfolkRegistration;
import com.obdenix.mermaidsunleashed.trident.MermaidArmorRegistration;
import com.obdenix.mermaidsunleashed.trident.MermaidTridentRegistration;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.RenderRecorder;
import top.theillusivec4.curios.api.CuriosApi;

class ClientVisualsTest {
    private final Host host = Host.get();

    /**
     * Creates the mermaid at (x + 0.5, 30, 0.5), moves the local player to that same point and
     * fills water at column x. The fog test relies on y 30 lying inside that water and y 90 lying
     * outside it.
     */
    private LocalPlayer clientMermaid(String name, int x) {
        Mermaids.mermaid(host, name, x + 0.5D, 30.0D, 0.5D, true);
        LocalPlayer local = host.client.f_91074_;
        local.m_6034_(x + 0.5D, 30.0D, 0.5D);
        host.client.f_91073_.fillWater(x, 0, 25, 35);
        return local;
    }

    /**
     * Lists the texture of every RenderType that received vertices. String.valueOf turns a missing
     * texture into the text null instead of throwing, so a contains check on it simply fails.
     */
    private static List<String> textures(RenderRecorder drawn) {
        return drawn.vertices().keySet().stream().map(RenderType::texture).map(String::valueOf).toList();
    }

    /** Records what the player's legs, body and leg slot look like while the player is drawn. */
    private record Seen(boolean legsVisible, boolean bodyVisible, ItemStack legs) {}

    /**
     * Adds an extra layer to the player renderer. The layer runs during every later player draw
     * and appends a Seen snapshot, so the list's last entry shows the model and leg slot as they
     * were in the middle of the newest draw. Nothing removes the layer again.
     */
    private List<Seen> watchPlayerRenders() {
        List<Seen> seen = new ArrayList<>();
        PlayerRenderer renderer = (PlayerRenderer) host.renderer(EntityType.f_20532_);
        renderer.m_115326_(new RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>(renderer) {
            @Override
            public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, float a, float b, float c, float d, float e, float f) {
                // Read while the layer runs, so it holds the part visibility and leg item set for
                // this draw, not the state after drawing finishes.
                seen.add(new Seen(m_117386_().f_102813_.f_104207_, m_117386_().f_102810_.f_104207_, player.m_6844_(EquipmentSlot.LEGS)));
            }
        });
        return seen;
    }

    @Test
    void theModsRenderersAreRegistered() {
        // Each of the three entity types must resolve to the mod's own renderer class, not a
        // default one.
        assertInstanceOf(SpiritOfTheDeepRenderer.class, host.renderer(ModRegistry.SPIRIT_OF_THE_DEEP.get()));
        assertInstanceOf(GoldenLeviathanRenderer.class, host.renderer(GoldenLeviathanRegistration.entityType()));
        assertInstanceOf(CorruptedMerfolkRenderer.class, host.renderer(MerfolkRegistration.entityType()));
    }

    @Test
    void aMermaidIsDrawnWithAGrowingTailInItsPaletteAndHiddenLegs() throws InterruptedException {
        LocalPlayer local = clientMermaid("Tailed", 50_000);
        // Palette index 3 received for this player's UUID must make the tail draw with
        // palette_3.png.
        MermaidTailPaletteClient.receive(local.m_20148_(), 3);
        // Sounds are counted first so that only sounds played by this render are searched for the
        // splash.
        int sounds = host.client.f_91073_.sounds().size();
        assertTrue(textures(host.render(local)).contains("mermaidsunleashed:textures/entity/tail/palette_3.png"));
        assertTrue(host.client.f_91073_.sounds().subList(sounds, host.client.f_91073_.sounds().size()).stream()
                .anyMatch(s -> s.sound().m_11660_().getPath().equals("entity.player.splash")));
        // Tail progress grows with real time between renders. Reading it, sleeping 120 ms and
        // rendering again must give a larger value.
        float before = MermaidTailState.update(local).progress;
        Thread.sleep(120);
        host.render(local);
        assertTrue(MermaidTailState.update(local).progress > before);

        List<Seen> seen = watchPlayerRenders();
        // With the tail forced fully grown and leggings in the legs slot, the mid-draw snapshot
        // must show hidden legs and an empty legs slot. After the draw the slot again holds the
        // leggings and the model's leg parts are visible, so the renderer puts back what it
        // changed.
        MermaidTailState.update(local).progress = 1.0F;
        local.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42482_));
        host.render(local);
        Seen during = seen.get(seen.size() - 1);
        assertFalse(during.legsVisible());
        assertTrue(during.legs().m_41619_());
        assertTrue(local.m_6844_(EquipmentSlot.LEGS).m_150930_(Items.f_42482_));
        PlayerModel<?> model = ((PlayerRenderer) host.renderer(EntityType.f_20532_)).m_7200_();
        assertTrue(model.f_102813_.f_104207_ && model.f_103377_.f_104207_);

        // A mermaid chestplate switches the tail to a combined_gold_ texture. The chest slot is
        // emptied again afterwards.
        local.m_8061_(EquipmentSlot.CHEST, new ItemStack(MermaidArmorRegistration.chestplate()));
        assertTrue(textures(host.render(local)).stream().anyMatch(t -> t.contains("textures/entity/tail/combined_gold_")));
        local.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
    }

    @Test
    void aHostileDrownedIsDrawnWithATail() {
        Drowned drowned = Drowned.TYPE.m_20615_(host.client.f_91073_);
        UUID id;
        // Draws UUIDs until hashCode & 3 is 0, one remainder in four. Only such a drowned gets
        // basic.png; the second loop picks any other remainder to show the tail is then absent.
        do id = UUID.randomUUID(); while ((id.hashCode() & 3) != 0);
        drowned.m_20084_(id);
        assertTrue(textures(host.render(drowned)).contains("mermaidsunleashed:textures/entity/tail/basic.png"));
        do id = UUID.randomUUID(); while ((id.hashCode() & 3) == 0);
        drowned.m_20084_(id);
        assertFalse(textures(host.render(drowned)).contains("mermaidsunleashed:textures/entity/tail/basic.png"));
    }

    @Test
    void aSwimmingMermaidLeavesBubblesEveryThirdTickAndDripsOutOfWater() {
        LocalPlayer local = clientMermaid("Bubbler", 51_000);
        // A fully grown, swimming mermaid moving 0.3 in x should leave a trail. The counter only
        // sees particles with x between 50_997.5 and 50_999.0, that is 1.5 to 3 blocks behind the
        // start point.
        MermaidTailState.update(local).progress = 1.0F;
        local.m_20282_(true);
        local.m_20334_(0.3D, 0.0D, 0.0D);
        local.f_19797_ = 10;
        java.util.function.LongSupplier trail = () -> host.client.f_91073_.particles().stream()
                .filter(p -> p.x() < 51_000.5D - 1.5D && p.x() > 51_000.5D - 3.0D).count();
        long particles = trail.getAsLong();
        host.render(local);
        // At tick count 10 the render must add exactly one trail particle; at 11 it must add none.
        assertEquals(particles + 1, trail.getAsLong());
        local.f_19797_ = 11;
        host.render(local);
        assertEquals(particles + 1, trail.getAsLong());
        local.m_20282_(false);

        // Out of the water at y 100, a render at tick count 16 must leave a dripping_water
        // particle at y 100.35, which is 0.35 above the set position.
        local.m_6034_(51_000.5D, 100.0D, 0.5D);
        local.f_19797_ = 16;
        host.render(local);
        assertTrue(host.client.f_91073_.particles().stream().anyMatch(p -> p.y() == 100.35D && p.type().toString().equals("minecraft:dripping_water")));
    }

    @Test
    void aMermaidInWaterSeesFar() {
        LocalPlayer local = clientMermaid("Seer", 52_000);
        // In water the fog event is cancelled with a far plane of 256. Moved to y 90, above the
        // filled water, the player gets fog that is left uncancelled.
        ViewportEvent.RenderFog fog = host.renderFog();
        assertTrue(fog.isCanceled());
        assertEquals(256.0F, fog.getFarPlaneDistance());
        local.m_6034_(52_000.5D, 90.0D, 0.5D);
        assertFalse(host.renderFog().isCanceled());
    }

    @Test
    void theSpiritLeviathanAndMerfolkAreDrawn() {
        SpiritOfTheDeepEntity green = ModRegistry.SPIRIT_OF_THE_DEEP.get().m_20615_(host.client.f_91073_);
        UUID id;
        // Random UUIDs are tried until SpiritVariantRules.isGreen accepts one, which must select
        // the green texture.
        do id = UUID.randomUUID(); while (!SpiritVariantRules.isGreen(id));
        green.m_20084_(id);
        assertTrue(textures(host.render(green)).contains("mermaidsunleashed:textures/entity/spirit_fishmeal_green.png"));

        var leviathan = GoldenLeviathanRegistration.entityType().m_20615_(host.client.f_91073_);
        assertTrue(textures(host.render(leviathan)).contains("mermaidsunleashed:textures/entity/golden_leviathan.png"));
        // Come from the north, it swims 26 blocks east at 0.02 a frame: the tail still lies north.
        leviathan.m_20334_(1.0D, 0.0D, 0.0D);
        RenderRecorder swum = null;
        // 1300 frames at 0.02 each move the leviathan from x 0.02 to x 26. Only the last frame's
        // recorder is checked, and at least one of its vertices must lie below z -10.
        for (int frame = 1; frame <= 1300; frame++) {
            leviathan.m_6034_(frame * 0.02D, 0.0D, 0.0D);
            swum = host.render(leviathan);
        }
        assertTrue(swum.vertices().values().stream().flatMap(List::stream).anyMatch(v -> v.z < -10.0D));

        CorruptedMerfolkEntity merfolk = MerfolkRegistration.entityType().m_20615_(host.client.f_91073_);
        merfolk.m_6034_(54_000.5D, 30.0D, 0.5D);
        host.client.f_91073_.fillWater(54_000, 0, 25, 35);
        merfolk.m_20334_(0.2D, 0.0D, 0.0D);
        // The same merfolk drawn with velocity along x and then along z must give different first
        // vertex lists.
        RenderRecorder east = host.render(merfolk);
        assertTrue(textures(east).contains("mermaidsunleashed:textures/entity/corrupted_merfolk.png"));
        merfolk.m_20334_(0.0D, 0.0D, 0.2D);
        List<Vec3> north = host.render(merfolk).vertices().values().iterator().next();
        assertFalse(east.vertices().values().iterator().next().equals(north), "the merfolk turns with its motion");
    }

    @Test
    void theNecklaceShieldGrowsInAndTheArmourTransformationDrawsItsFrames() {
        LocalPlayer local = clientMermaid("Transforming", 53_000);
        ItemStack necklace = new ItemStack(MermaidTridentRegistration.necklaceItem());
        // Setting MermaidModuleShieldActive on the equipped necklace turns the shield on. Its size
        // is measured as the vertex count summed over every render type using the shield texture.
        // The count must be above zero on the first render and higher after 25 ticks.
        necklace.m_41784_().m_128379_("MermaidModuleShieldActive", true);
        CuriosApi.equip(local, "necklace", necklace);
        String shield = "mermaidsunleashed:textures/entity/necklace_shield.png";
        int early = host.render(local).vertices().entrySet().stream().filter(e -> String.valueOf(e.getKey().texture()).equals(shield)).mapToInt(e -> e.getValue().size()).sum();
        host.tick(25);
        int grown = host.render(local).vertices().entrySet().stream().filter(e -> String.valueOf(e.getKey().texture()).equals(shield)).mapToInt(e -> e.getValue().size()).sum();
        assertTrue(early > 0 && grown > early, early + " then " + grown);
        CuriosApi.equip(local, "necklace", ItemStack.f_41583_);

        List<Seen> seen = watchPlayerRenders();
        ItemStack chest = new ItemStack(MermaidArmorRegistration.chestplate());
        // Setting MermaidArmorStart to the current world time starts the transformation. At once
        // frame 00 or 01 is drawn and the body stays visible. 24 ticks later frame 24 is drawn and
        // the body is hidden.
        chest.m_41784_().m_128356_("MermaidArmorStart", host.client.f_91073_.m_46467_());
        local.m_8061_(EquipmentSlot.CHEST, chest);
        assertTrue(textures(host.render(local)).stream().anyMatch(t -> t.matches(".*new_mermaid_armor_0[01]\\.png")));
        assertTrue(seen.get(seen.size() - 1).bodyVisible());
        host.tick(24);
        assertTrue(textures(host.render(local)).contains("mermaidsunleashed:textures/models/armor/new_mermaid_armor_24.png"));
        assertFalse(seen.get(seen.size() - 1).bodyVisible());
        local.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
    }
}
