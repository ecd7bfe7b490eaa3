/*
 * Draws a model built from small textured boxes on each player skin renderer and reveals it step
 * by step while a flag on the player's equipped necklace stays set. The layers handler runs on
 * each AddLayers event and gives each PlayerRenderer it finds its own ShieldLayer. A ShieldLayer
 * bakes every box once in its constructor and sorts the boxes into five ordered lists. It also
 * keeps, for each player UUID, the time at which it first saw the flag set. On each render call it
 * checks the necklace, works out how far the grow animation has run since that time, and draws a
 * leading run of each list in turn. When the flag is not set, it forgets the stored time, so the
 * next activation grows again from nothing.
 */
package com.obdenix.mermaidsunleashed.trident;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MermaidShieldClient {
    /**
     * Every piece in every list is drawn with this one texture through a single RenderType call in
     * m_6494_, so a piece meant to use another image would need its own RenderType lookup there.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("mermaidsunleashed", "textures/entity/necklace_shield.png");
    /**
     * The grow animation lasts this many units of now - begin in m_6494_. It is split evenly over
     * the five stages, so each stage takes 5 of them. A stage spans 0.2 of total, which is 25 *
     * 0.2 = 5.
     */
    private static final int GROW_TICKS = 25;

    /**
     * The constructor is private and empty, so the class is never instantiated. Only its static
     * handler and nested layer are used.
     */
    private MermaidShieldClient() {
    }

    /**
     * Called once per AddLayers event. For each skin renderer the event offers, it adds a fresh
     * ShieldLayer.
     */
    @SubscribeEvent
    public static void layers(EntityRenderersEvent.AddLayers event) {
        // The set of skin names comes from the event. This loop adds nothing for a name whose
        // renderer lookup fails.
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            // getSkin can give null for a listed name. That name is skipped, so no layer is
            // created for it and no exception is thrown.
            if (renderer != null) {
                // Each renderer gets a separate ShieldLayer, so each one bakes its own copies of
                // the pieces and keeps its own start map. A player drawn through two different
                // skin renderers would have two independent start entries.
                renderer.m_115326_(new ShieldLayer(renderer));
            }
        }
    }

    /**
     * Render layer over a PlayerModel for AbstractClientPlayer. parts is written only in the
     * constructor and read only in m_6494_. start is read and written only in m_6494_.
     */
    private static final class ShieldLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        /**
         * Five lists whose index is the stage number in m_6494_. The length 5 here, the loop bound
         * 5 in m_6494_ and the multiplier 5.0F there must all agree. Otherwise a list would never
         * be drawn or the loop would run past the array.
         */
        private final List<ModelPart>[] parts;
        /**
         * Maps a player UUID to the value of now taken on the first render with the flag set. The
         * only removal is the inactive branch of m_6494_. HashMap has no synchronization, and all
         * shown access to it happens inside m_6494_.
         */
        private final Map<UUID, Long> start = new HashMap<>();

        /**
         * The unchecked warning comes from parts = new List[5]. Java cannot create an array of the
         * generic type List<ModelPart>, so a raw List array is assigned to the generic field.
         */
        @SuppressWarnings("unchecked")
        ShieldLayer(PlayerRenderer renderer) {
            super(renderer);
            parts = new List[5];
            // Every slot must hold a list before the add calls at the end of this constructor. A
            // null slot there would throw NullPointerException.
            for (int i = 0; i < 5; i++) parts[i] = new ArrayList<>();
            // All pieces are defined as direct children of this one root, so the single bake
            // further down produces every one of them at once.
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();
            // Group 0 has twelve pieces named piece_0_0_x_y, with x of 0 or 1 and y from 0 to 5. x
            // picks the first float (-1 or 0) and the first int (29 or 30). y sets the second
            // float to 8 + y and the second int to 3 + y. For example, piece_0_0_1_4 gets 0.0F,
            // 12.0F and ints 30, 7. Every piece shares -2 as its third float and 1, 1, 3 as its
            // last three floats.
            root.m_171599_("piece_0_0_0_0", CubeListBuilder.m_171558_().m_171514_(29, 3).m_171481_(-1.0F, 8.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_1_0", CubeListBuilder.m_171558_().m_171514_(30, 3).m_171481_(0.0F, 8.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_0_1", CubeListBuilder.m_171558_().m_171514_(29, 4).m_171481_(-1.0F, 9.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_1_1", CubeListBuilder.m_171558_().m_171514_(30, 4).m_171481_(0.0F, 9.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_0_2", CubeListBuilder.m_171558_().m_171514_(29, 5).m_171481_(-1.0F, 10.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_1_2", CubeListBuilder.m_171558_().m_171514_(30, 5).m_171481_(0.0F, 10.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_0_3", CubeListBuilder.m_171558_().m_171514_(29, 6).m_171481_(-1.0F, 11.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_1_3", CubeListBuilder.m_171558_().m_171514_(30, 6).m_171481_(0.0F, 11.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_0_4", CubeListBuilder.m_171558_().m_171514_(29, 7).m_171481_(-1.0F, 12.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_1_4", CubeListBuilder.m_171558_().m_171514_(30, 7).m_171481_(0.0F, 12.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_0_5", CubeListBuilder.m_171558_().m_171514_(29, 8).m_171481_(-1.0F, 13.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            root.m_171599_("piece_0_0_1_5", CubeListBuilder.m_171558_().m_171514_(30, 8).m_171481_(0.0F, 13.0F, -2.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
            // Group 1 is a 12 by 12 grid named piece_1_0_c_r, with c and r from 0 to 11. The first
            // float is c - 6, the second float is r + 5, and the ints are 13 + c and 1 + r. Every
            // box uses -3 and then 1, 1, 1 for its remaining floats. For example, piece_1_0_10_3
            // gets 4.0F, 8.0F and ints 23, 4. The 144 definitions run with r outer and c inner,
            // the same order used when they are added to parts[1].
            root.m_171599_("piece_1_0_0_0", CubeListBuilder.m_171558_().m_171514_(13, 1).m_171481_(-6.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_0", CubeListBuilder.m_171558_().m_171514_(14, 1).m_171481_(-5.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_0", CubeListBuilder.m_171558_().m_171514_(15, 1).m_171481_(-4.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_0", CubeListBuilder.m_171558_().m_171514_(16, 1).m_171481_(-3.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_0", CubeListBuilder.m_171558_().m_171514_(17, 1).m_171481_(-2.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_0", CubeListBuilder.m_171558_().m_171514_(18, 1).m_171481_(-1.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_0", CubeListBuilder.m_171558_().m_171514_(19, 1).m_171481_(0.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_0", CubeListBuilder.m_171558_().m_171514_(20, 1).m_171481_(1.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_0", CubeListBuilder.m_171558_().m_171514_(21, 1).m_171481_(2.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_0", CubeListBuilder.m_171558_().m_171514_(22, 1).m_171481_(3.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_0", CubeListBuilder.m_171558_().m_171514_(23, 1).m_171481_(4.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_0", CubeListBuilder.m_171558_().m_171514_(24, 1).m_171481_(5.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_1", CubeListBuilder.m_171558_().m_171514_(13, 2).m_171481_(-6.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_1", CubeListBuilder.m_171558_().m_171514_(14, 2).m_171481_(-5.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_1", CubeListBuilder.m_171558_().m_171514_(15, 2).m_171481_(-4.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_1", CubeListBuilder.m_171558_().m_171514_(16, 2).m_171481_(-3.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_1", CubeListBuilder.m_171558_().m_171514_(17, 2).m_171481_(-2.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_1", CubeListBuilder.m_171558_().m_171514_(18, 2).m_171481_(-1.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_1", CubeListBuilder.m_171558_().m_171514_(19, 2).m_171481_(0.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_1", CubeListBuilder.m_171558_().m_171514_(20, 2).m_171481_(1.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_1", CubeListBuilder.m_171558_().m_171514_(21, 2).m_171481_(2.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_1", CubeListBuilder.m_171558_().m_171514_(22, 2).m_171481_(3.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_1", CubeListBuilder.m_171558_().m_171514_(23, 2).m_171481_(4.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_1", CubeListBuilder.m_171558_().m_171514_(24, 2).m_171481_(5.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_2", CubeListBuilder.m_171558_().m_171514_(13, 3).m_171481_(-6.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_2", CubeListBuilder.m_171558_().m_171514_(14, 3).m_171481_(-5.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_2", CubeListBuilder.m_171558_().m_171514_(15, 3).m_171481_(-4.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_2", CubeListBuilder.m_171558_().m_171514_(16, 3).m_171481_(-3.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_2", CubeListBuilder.m_171558_().m_171514_(17, 3).m_171481_(-2.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_2", CubeListBuilder.m_171558_().m_171514_(18, 3).m_171481_(-1.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_2", CubeListBuilder.m_171558_().m_171514_(19, 3).m_171481_(0.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_2", CubeListBuilder.m_171558_().m_171514_(20, 3).m_171481_(1.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_2", CubeListBuilder.m_171558_().m_171514_(21, 3).m_171481_(2.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_2", CubeListBuilder.m_171558_().m_171514_(22, 3).m_171481_(3.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_2", CubeListBuilder.m_171558_().m_171514_(23, 3).m_171481_(4.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_2", CubeListBuilder.m_171558_().m_171514_(24, 3).m_171481_(5.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_3", CubeListBuilder.m_171558_().m_171514_(13, 4).m_171481_(-6.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_3", CubeListBuilder.m_171558_().m_171514_(14, 4).m_171481_(-5.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_3", CubeListBuilder.m_171558_().m_171514_(15, 4).m_171481_(-4.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_3", CubeListBuilder.m_171558_().m_171514_(16, 4).m_171481_(-3.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_3", CubeListBuilder.m_171558_().m_171514_(17, 4).m_171481_(-2.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_3", CubeListBuilder.m_171558_().m_171514_(18, 4).m_171481_(-1.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_3", CubeListBuilder.m_171558_().m_171514_(19, 4).m_171481_(0.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_3", CubeListBuilder.m_171558_().m_171514_(20, 4).m_171481_(1.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_3", CubeListBuilder.m_171558_().m_171514_(21, 4).m_171481_(2.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_3", CubeListBuilder.m_171558_().m_171514_(22, 4).m_171481_(3.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_3", CubeListBuilder.m_171558_().m_171514_(23, 4).m_171481_(4.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_3", CubeListBuilder.m_171558_().m_171514_(24, 4).m_171481_(5.0F, 8.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_4", CubeListBuilder.m_171558_().m_171514_(13, 5).m_171481_(-6.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_4", CubeListBuilder.m_171558_().m_171514_(14, 5).m_171481_(-5.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_4", CubeListBuilder.m_171558_().m_171514_(15, 5).m_171481_(-4.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_4", CubeListBuilder.m_171558_().m_171514_(16, 5).m_171481_(-3.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_4", CubeListBuilder.m_171558_().m_171514_(17, 5).m_171481_(-2.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_4", CubeListBuilder.m_171558_().m_171514_(18, 5).m_171481_(-1.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_4", CubeListBuilder.m_171558_().m_171514_(19, 5).m_171481_(0.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_4", CubeListBuilder.m_171558_().m_171514_(20, 5).m_171481_(1.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_4", CubeListBuilder.m_171558_().m_171514_(21, 5).m_171481_(2.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_4", CubeListBuilder.m_171558_().m_171514_(22, 5).m_171481_(3.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_4", CubeListBuilder.m_171558_().m_171514_(23, 5).m_171481_(4.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_4", CubeListBuilder.m_171558_().m_171514_(24, 5).m_171481_(5.0F, 9.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_5", CubeListBuilder.m_171558_().m_171514_(13, 6).m_171481_(-6.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_5", CubeListBuilder.m_171558_().m_171514_(14, 6).m_171481_(-5.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_5", CubeListBuilder.m_171558_().m_171514_(15, 6).m_171481_(-4.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_5", CubeListBuilder.m_171558_().m_171514_(16, 6).m_171481_(-3.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_5", CubeListBuilder.m_171558_().m_171514_(17, 6).m_171481_(-2.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_5", CubeListBuilder.m_171558_().m_171514_(18, 6).m_171481_(-1.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_5", CubeListBuilder.m_171558_().m_171514_(19, 6).m_171481_(0.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_5", CubeListBuilder.m_171558_().m_171514_(20, 6).m_171481_(1.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_5", CubeListBuilder.m_171558_().m_171514_(21, 6).m_171481_(2.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_5", CubeListBuilder.m_171558_().m_171514_(22, 6).m_171481_(3.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_5", CubeListBuilder.m_171558_().m_171514_(23, 6).m_171481_(4.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_5", CubeListBuilder.m_171558_().m_171514_(24, 6).m_171481_(5.0F, 10.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_6", CubeListBuilder.m_171558_().m_171514_(13, 7).m_171481_(-6.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_6", CubeListBuilder.m_171558_().m_171514_(14, 7).m_171481_(-5.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_6", CubeListBuilder.m_171558_().m_171514_(15, 7).m_171481_(-4.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_6", CubeListBuilder.m_171558_().m_171514_(16, 7).m_171481_(-3.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_6", CubeListBuilder.m_171558_().m_171514_(17, 7).m_171481_(-2.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_6", CubeListBuilder.m_171558_().m_171514_(18, 7).m_171481_(-1.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_6", CubeListBuilder.m_171558_().m_171514_(19, 7).m_171481_(0.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_6", CubeListBuilder.m_171558_().m_171514_(20, 7).m_171481_(1.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_6", CubeListBuilder.m_171558_().m_171514_(21, 7).m_171481_(2.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_6", CubeListBuilder.m_171558_().m_171514_(22, 7).m_171481_(3.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_6", CubeListBuilder.m_171558_().m_171514_(23, 7).m_171481_(4.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_6", CubeListBuilder.m_171558_().m_171514_(24, 7).m_171481_(5.0F, 11.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_7", CubeListBuilder.m_171558_().m_171514_(13, 8).m_171481_(-6.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_7", CubeListBuilder.m_171558_().m_171514_(14, 8).m_171481_(-5.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_7", CubeListBuilder.m_171558_().m_171514_(15, 8).m_171481_(-4.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_7", CubeListBuilder.m_171558_().m_171514_(16, 8).m_171481_(-3.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_7", CubeListBuilder.m_171558_().m_171514_(17, 8).m_171481_(-2.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_7", CubeListBuilder.m_171558_().m_171514_(18, 8).m_171481_(-1.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_7", CubeListBuilder.m_171558_().m_171514_(19, 8).m_171481_(0.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_7", CubeListBuilder.m_171558_().m_171514_(20, 8).m_171481_(1.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_7", CubeListBuilder.m_171558_().m_171514_(21, 8).m_171481_(2.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_7", CubeListBuilder.m_171558_().m_171514_(22, 8).m_171481_(3.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_7", CubeListBuilder.m_171558_().m_171514_(23, 8).m_171481_(4.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_7", CubeListBuilder.m_171558_().m_171514_(24, 8).m_171481_(5.0F, 12.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_8", CubeListBuilder.m_171558_().m_171514_(13, 9).m_171481_(-6.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_8", CubeListBuilder.m_171558_().m_171514_(14, 9).m_171481_(-5.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_8", CubeListBuilder.m_171558_().m_171514_(15, 9).m_171481_(-4.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_8", CubeListBuilder.m_171558_().m_171514_(16, 9).m_171481_(-3.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_8", CubeListBuilder.m_171558_().m_171514_(17, 9).m_171481_(-2.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_8", CubeListBuilder.m_171558_().m_171514_(18, 9).m_171481_(-1.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_8", CubeListBuilder.m_171558_().m_171514_(19, 9).m_171481_(0.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_8", CubeListBuilder.m_171558_().m_171514_(20, 9).m_171481_(1.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_8", CubeListBuilder.m_171558_().m_171514_(21, 9).m_171481_(2.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_8", CubeListBuilder.m_171558_().m_171514_(22, 9).m_171481_(3.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_8", CubeListBuilder.m_171558_().m_171514_(23, 9).m_171481_(4.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_8", CubeListBuilder.m_171558_().m_171514_(24, 9).m_171481_(5.0F, 13.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_9", CubeListBuilder.m_171558_().m_171514_(13, 10).m_171481_(-6.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_9", CubeListBuilder.m_171558_().m_171514_(14, 10).m_171481_(-5.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_9", CubeListBuilder.m_171558_().m_171514_(15, 10).m_171481_(-4.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_9", CubeListBuilder.m_171558_().m_171514_(16, 10).m_171481_(-3.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_9", CubeListBuilder.m_171558_().m_171514_(17, 10).m_171481_(-2.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_9", CubeListBuilder.m_171558_().m_171514_(18, 10).m_171481_(-1.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_9", CubeListBuilder.m_171558_().m_171514_(19, 10).m_171481_(0.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_9", CubeListBuilder.m_171558_().m_171514_(20, 10).m_171481_(1.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_9", CubeListBuilder.m_171558_().m_171514_(21, 10).m_171481_(2.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_9", CubeListBuilder.m_171558_().m_171514_(22, 10).m_171481_(3.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_9", CubeListBuilder.m_171558_().m_171514_(23, 10).m_171481_(4.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_9", CubeListBuilder.m_171558_().m_171514_(24, 10).m_171481_(5.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_10", CubeListBuilder.m_171558_().m_171514_(13, 11).m_171481_(-6.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_10", CubeListBuilder.m_171558_().m_171514_(14, 11).m_171481_(-5.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_10", CubeListBuilder.m_171558_().m_171514_(15, 11).m_171481_(-4.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_10", CubeListBuilder.m_171558_().m_171514_(16, 11).m_171481_(-3.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_10", CubeListBuilder.m_171558_().m_171514_(17, 11).m_171481_(-2.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_10", CubeListBuilder.m_171558_().m_171514_(18, 11).m_171481_(-1.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_10", CubeListBuilder.m_171558_().m_171514_(19, 11).m_171481_(0.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_10", CubeListBuilder.m_171558_().m_171514_(20, 11).m_171481_(1.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_10", CubeListBuilder.m_171558_().m_171514_(21, 11).m_171481_(2.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_10", CubeListBuilder.m_171558_().m_171514_(22, 11).m_171481_(3.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_10", CubeListBuilder.m_171558_().m_171514_(23, 11).m_171481_(4.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_10", CubeListBuilder.m_171558_().m_171514_(24, 11).m_171481_(5.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_0_11", CubeListBuilder.m_171558_().m_171514_(13, 12).m_171481_(-6.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_1_11", CubeListBuilder.m_171558_().m_171514_(14, 12).m_171481_(-5.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_2_11", CubeListBuilder.m_171558_().m_171514_(15, 12).m_171481_(-4.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_3_11", CubeListBuilder.m_171558_().m_171514_(16, 12).m_171481_(-3.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_4_11", CubeListBuilder.m_171558_().m_171514_(17, 12).m_171481_(-2.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_5_11", CubeListBuilder.m_171558_().m_171514_(18, 12).m_171481_(-1.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_6_11", CubeListBuilder.m_171558_().m_171514_(19, 12).m_171481_(0.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_7_11", CubeListBuilder.m_171558_().m_171514_(20, 12).m_171481_(1.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_8_11", CubeListBuilder.m_171558_().m_171514_(21, 12).m_171481_(2.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_9_11", CubeListBuilder.m_171558_().m_171514_(22, 12).m_171481_(3.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_10_11", CubeListBuilder.m_171558_().m_171514_(23, 12).m_171481_(4.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_1_0_11_11", CubeListBuilder.m_171558_().m_171514_(24, 12).m_171481_(5.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            // Group 2 has six single boxes at scattered positions, all with third float -3 and 1,
            // 1, 1 as their last floats. Two of them, at second float 14, use ints 43, 35; the
            // other four use 38, 32. The second number in each name is only its index in this
            // group, and the trailing 0_0 is the same on all six.
            root.m_171599_("piece_2_0_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(-4.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_2_1_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(-5.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_2_2_0_0", CubeListBuilder.m_171558_().m_171514_(43, 35).m_171481_(5.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_2_3_0_0", CubeListBuilder.m_171558_().m_171514_(43, 35).m_171481_(-6.0F, 14.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_2_4_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(3.0F, 16.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_2_5_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(4.0F, 15.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            // Group 3 has just two boxes, placed at first floats 6 and -7 and both starting at
            // second float 9. Unlike every other piece, each uses 5 as the middle of its last
            // three floats.
            root.m_171599_("piece_3_0_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(6.0F, 9.0F, -3.0F, 1.0F, 5.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_3_1_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(-7.0F, 9.0F, -3.0F, 1.0F, 5.0F, 1.0F), PartPose.f_171404_);
            // Group 4 has eight boxes. Six use 1, 1, 1 and the int pair 38, 32. piece_4_1_0_0 uses
            // 6 as the first of its last three floats with ints 34, 32. piece_4_7_0_0 uses 4 there
            // with ints 35, 32. All share -3 as the third float.
            root.m_171599_("piece_4_0_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(4.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_4_1_0_0", CubeListBuilder.m_171558_().m_171514_(34, 32).m_171481_(-3.0F, 4.0F, -3.0F, 6.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_4_2_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(5.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_4_3_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(3.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_4_4_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(-4.0F, 5.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_4_5_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(-5.0F, 6.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_4_6_0_0", CubeListBuilder.m_171558_().m_171514_(38, 32).m_171481_(-6.0F, 7.0F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            root.m_171599_("piece_4_7_0_0", CubeListBuilder.m_171558_().m_171514_(35, 32).m_171481_(-2.0F, 3.0F, -3.0F, 4.0F, 1.0F, 1.0F), PartPose.f_171404_);

            // One bake turns the whole mesh into a root ModelPart, and every lookup below reads
            // from that root by name. So each piece needs a definition above and a lookup below
            // with exactly the same string. The locals mesh, root and baked are not stored; only
            // the children placed in parts remain in use after the constructor.
            ModelPart baked = LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
            // The order of add calls within a list is the order in which pieces appear during
            // rendering, because m_6494_ draws only a leading run of each list. Group 0 goes row
            // by row over y, with x index 0 before 1, so piece pairs show up two at a time down
            // the second float from 8 to 13.
            parts[0].add(baked.m_171324_("piece_0_0_0_0"));
            parts[0].add(baked.m_171324_("piece_0_0_1_0"));
            parts[0].add(baked.m_171324_("piece_0_0_0_1"));
            parts[0].add(baked.m_171324_("piece_0_0_1_1"));
            parts[0].add(baked.m_171324_("piece_0_0_0_2"));
            parts[0].add(baked.m_171324_("piece_0_0_1_2"));
            parts[0].add(baked.m_171324_("piece_0_0_0_3"));
            parts[0].add(baked.m_171324_("piece_0_0_1_3"));
            parts[0].add(baked.m_171324_("piece_0_0_0_4"));
            parts[0].add(baked.m_171324_("piece_0_0_1_4"));
            parts[0].add(baked.m_171324_("piece_0_0_0_5"));
            parts[0].add(baked.m_171324_("piece_0_0_1_5"));
            // parts[1] takes its 144 pieces with r outer and c inner. While this stage is running,
            // the grid fills across each row of twelve before moving on, from r = 0 at second
            // float 5 to r = 11 at second float 16. For example, with half of this stage done,
            // ceil(0.5 * 144) = 72 pieces are drawn, which is rows r = 0 through 5.
            parts[1].add(baked.m_171324_("piece_1_0_0_0"));
            parts[1].add(baked.m_171324_("piece_1_0_1_0"));
            parts[1].add(baked.m_171324_("piece_1_0_2_0"));
            parts[1].add(baked.m_171324_("piece_1_0_3_0"));
            parts[1].add(baked.m_171324_("piece_1_0_4_0"));
            parts[1].add(baked.m_171324_("piece_1_0_5_0"));
            parts[1].add(baked.m_171324_("piece_1_0_6_0"));
            parts[1].add(baked.m_171324_("piece_1_0_7_0"));
            parts[1].add(baked.m_171324_("piece_1_0_8_0"));
            parts[1].add(baked.m_171324_("piece_1_0_9_0"));
            parts[1].add(baked.m_171324_("piece_1_0_10_0"));
            parts[1].add(baked.m_171324_("piece_1_0_11_0"));
            parts[1].add(baked.m_171324_("piece_1_0_0_1"));
            parts[1].add(baked.m_171324_("piece_1_0_1_1"));
            parts[1].add(baked.m_171324_("piece_1_0_2_1"));
            parts[1].add(baked.m_171324_("piece_1_0_3_1"));
            parts[1].add(baked.m_171324_("piece_1_0_4_1"));
            parts[1].add(baked.m_171324_("piece_1_0_5_1"));
            parts[1].add(baked.m_171324_("piece_1_0_6_1"));
            parts[1].add(baked.m_171324_("piece_1_0_7_1"));
            parts[1].add(baked.m_171324_("piece_1_0_8_1"));
            parts[1].add(baked.m_171324_("piece_1_0_9_1"));
            parts[1].add(baked.m_171324_("piece_1_0_10_1"));
            parts[1].add(baked.m_171324_("piece_1_0_11_1"));
            parts[1].add(baked.m_171324_("piece_1_0_0_2"));
            parts[1].add(baked.m_171324_("piece_1_0_1_2"));
            parts[1].add(baked.m_171324_("piece_1_0_2_2"));
            parts[1].add(baked.m_171324_("piece_1_0_3_2"));
            parts[1].add(baked.m_171324_("piece_1_0_4_2"));
            parts[1].add(baked.m_171324_("piece_1_0_5_2"));
            parts[1].add(baked.m_171324_("piece_1_0_6_2"));
            parts[1].add(baked.m_171324_("piece_1_0_7_2"));
            parts[1].add(baked.m_171324_("piece_1_0_8_2"));
            parts[1].add(baked.m_171324_("piece_1_0_9_2"));
            parts[1].add(baked.m_171324_("piece_1_0_10_2"));
            parts[1].add(baked.m_171324_("piece_1_0_11_2"));
            parts[1].add(baked.m_171324_("piece_1_0_0_3"));
            parts[1].add(baked.m_171324_("piece_1_0_1_3"));
            parts[1].add(baked.m_171324_("piece_1_0_2_3"));
            parts[1].add(baked.m_171324_("piece_1_0_3_3"));
            parts[1].add(baked.m_171324_("piece_1_0_4_3"));
            parts[1].add(baked.m_171324_("piece_1_0_5_3"));
            parts[1].add(baked.m_171324_("piece_1_0_6_3"));
            parts[1].add(baked.m_171324_("piece_1_0_7_3"));
            parts[1].add(baked.m_171324_("piece_1_0_8_3"));
            parts[1].add(baked.m_171324_("piece_1_0_9_3"));
            parts[1].add(baked.m_171324_("piece_1_0_10_3"));
            parts[1].add(baked.m_171324_("piece_1_0_11_3"));
            parts[1].add(baked.m_171324_("piece_1_0_0_4"));
            parts[1].add(baked.m_171324_("piece_1_0_1_4"));
            parts[1].add(baked.m_171324_("piece_1_0_2_4"));
            parts[1].add(baked.m_171324_("piece_1_0_3_4"));
            parts[1].add(baked.m_171324_("piece_1_0_4_4"));
            parts[1].add(baked.m_171324_("piece_1_0_5_4"));
            parts[1].add(baked.m_171324_("piece_1_0_6_4"));
            parts[1].add(baked.m_171324_("piece_1_0_7_4"));
            parts[1].add(baked.m_171324_("piece_1_0_8_4"));
            parts[1].add(baked.m_171324_("piece_1_0_9_4"));
            parts[1].add(baked.m_171324_("piece_1_0_10_4"));
            parts[1].add(baked.m_171324_("piece_1_0_11_4"));
            parts[1].add(baked.m_171324_("piece_1_0_0_5"));
            parts[1].add(baked.m_171324_("piece_1_0_1_5"));
            parts[1].add(baked.m_171324_("piece_1_0_2_5"));
            parts[1].add(baked.m_171324_("piece_1_0_3_5"));
            parts[1].add(baked.m_171324_("piece_1_0_4_5"));
            parts[1].add(baked.m_171324_("piece_1_0_5_5"));
            parts[1].add(baked.m_171324_("piece_1_0_6_5"));
            parts[1].add(baked.m_171324_("piece_1_0_7_5"));
            parts[1].add(baked.m_171324_("piece_1_0_8_5"));
            parts[1].add(baked.m_171324_("piece_1_0_9_5"));
            parts[1].add(baked.m_171324_("piece_1_0_10_5"));
            parts[1].add(baked.m_171324_("piece_1_0_11_5"));
            parts[1].add(baked.m_171324_("piece_1_0_0_6"));
            parts[1].add(baked.m_171324_("piece_1_0_1_6"));
            parts[1].add(baked.m_171324_("piece_1_0_2_6"));
            parts[1].add(baked.m_171324_("piece_1_0_3_6"));
            parts[1].add(baked.m_171324_("piece_1_0_4_6"));
            parts[1].add(baked.m_171324_("piece_1_0_5_6"));
            parts[1].add(baked.m_171324_("piece_1_0_6_6"));
            parts[1].add(baked.m_171324_("piece_1_0_7_6"));
            parts[1].add(baked.m_171324_("piece_1_0_8_6"));
            parts[1].add(baked.m_171324_("piece_1_0_9_6"));
            parts[1].add(baked.m_171324_("piece_1_0_10_6"));
            parts[1].add(baked.m_171324_("piece_1_0_11_6"));
            parts[1].add(baked.m_171324_("piece_1_0_0_7"));
            parts[1].add(baked.m_171324_("piece_1_0_1_7"));
            parts[1].add(baked.m_171324_("piece_1_0_2_7"));
            parts[1].add(baked.m_171324_("piece_1_0_3_7"));
            parts[1].add(baked.m_171324_("piece_1_0_4_7"));
            parts[1].add(baked.m_171324_("piece_1_0_5_7"));
            parts[1].add(baked.m_171324_("piece_1_0_6_7"));
            parts[1].add(baked.m_171324_("piece_1_0_7_7"));
            parts[1].add(baked.m_171324_("piece_1_0_8_7"));
            parts[1].add(baked.m_171324_("piece_1_0_9_7"));
            parts[1].add(baked.m_171324_("piece_1_0_10_7"));
            parts[1].add(baked.m_171324_("piece_1_0_11_7"));
            parts[1].add(baked.m_171324_("piece_1_0_0_8"));
            parts[1].add(baked.m_171324_("piece_1_0_1_8"));
            parts[1].add(baked.m_171324_("piece_1_0_2_8"));
            parts[1].add(baked.m_171324_("piece_1_0_3_8"));
            parts[1].add(baked.m_171324_("piece_1_0_4_8"));
            parts[1].add(baked.m_171324_("piece_1_0_5_8"));
            parts[1].add(baked.m_171324_("piece_1_0_6_8"));
            parts[1].add(baked.m_171324_("piece_1_0_7_8"));
            parts[1].add(baked.m_171324_("piece_1_0_8_8"));
            parts[1].add(baked.m_171324_("piece_1_0_9_8"));
            parts[1].add(baked.m_171324_("piece_1_0_10_8"));
            parts[1].add(baked.m_171324_("piece_1_0_11_8"));
            parts[1].add(baked.m_171324_("piece_1_0_0_9"));
            parts[1].add(baked.m_171324_("piece_1_0_1_9"));
            parts[1].add(baked.m_171324_("piece_1_0_2_9"));
            parts[1].add(baked.m_171324_("piece_1_0_3_9"));
            parts[1].add(baked.m_171324_("piece_1_0_4_9"));
            parts[1].add(baked.m_171324_("piece_1_0_5_9"));
            parts[1].add(baked.m_171324_("piece_1_0_6_9"));
            parts[1].add(baked.m_171324_("piece_1_0_7_9"));
            parts[1].add(baked.m_171324_("piece_1_0_8_9"));
            parts[1].add(baked.m_171324_("piece_1_0_9_9"));
            parts[1].add(baked.m_171324_("piece_1_0_10_9"));
            parts[1].add(baked.m_171324_("piece_1_0_11_9"));
            parts[1].add(baked.m_171324_("piece_1_0_0_10"));
            parts[1].add(baked.m_171324_("piece_1_0_1_10"));
            parts[1].add(baked.m_171324_("piece_1_0_2_10"));
            parts[1].add(baked.m_171324_("piece_1_0_3_10"));
            parts[1].add(baked.m_171324_("piece_1_0_4_10"));
            parts[1].add(baked.m_171324_("piece_1_0_5_10"));
            parts[1].add(baked.m_171324_("piece_1_0_6_10"));
            parts[1].add(baked.m_171324_("piece_1_0_7_10"));
            parts[1].add(baked.m_171324_("piece_1_0_8_10"));
            parts[1].add(baked.m_171324_("piece_1_0_9_10"));
            parts[1].add(baked.m_171324_("piece_1_0_10_10"));
            parts[1].add(baked.m_171324_("piece_1_0_11_10"));
            parts[1].add(baked.m_171324_("piece_1_0_0_11"));
            parts[1].add(baked.m_171324_("piece_1_0_1_11"));
            parts[1].add(baked.m_171324_("piece_1_0_2_11"));
            parts[1].add(baked.m_171324_("piece_1_0_3_11"));
            parts[1].add(baked.m_171324_("piece_1_0_4_11"));
            parts[1].add(baked.m_171324_("piece_1_0_5_11"));
            parts[1].add(baked.m_171324_("piece_1_0_6_11"));
            parts[1].add(baked.m_171324_("piece_1_0_7_11"));
            parts[1].add(baked.m_171324_("piece_1_0_8_11"));
            parts[1].add(baked.m_171324_("piece_1_0_9_11"));
            parts[1].add(baked.m_171324_("piece_1_0_10_11"));
            parts[1].add(baked.m_171324_("piece_1_0_11_11"));
            // parts[2], parts[3] and parts[4] take their pieces in the index order from their
            // names. With sizes of 6, 2 and 8, each of their pieces gets a much larger share of
            // its stage than one of the 144 in parts[1]. For example, in parts[3] the second box
            // appears once stageAmount passes 0.5.
            parts[2].add(baked.m_171324_("piece_2_0_0_0"));
            parts[2].add(baked.m_171324_("piece_2_1_0_0"));
            parts[2].add(baked.m_171324_("piece_2_2_0_0"));
            parts[2].add(baked.m_171324_("piece_2_3_0_0"));
            parts[2].add(baked.m_171324_("piece_2_4_0_0"));
            parts[2].add(baked.m_171324_("piece_2_5_0_0"));
            parts[3].add(baked.m_171324_("piece_3_0_0_0"));
            parts[3].add(baked.m_171324_("piece_3_1_0_0"));
            parts[4].add(baked.m_171324_("piece_4_0_0_0"));
            parts[4].add(baked.m_171324_("piece_4_1_0_0"));
            parts[4].add(baked.m_171324_("piece_4_2_0_0"));
            parts[4].add(baked.m_171324_("piece_4_3_0_0"));
            parts[4].add(baked.m_171324_("piece_4_4_0_0"));
            parts[4].add(baked.m_171324_("piece_4_5_0_0"));
            parts[4].add(baked.m_171324_("piece_4_6_0_0"));
            parts[4].add(baked.m_171324_("piece_4_7_0_0"));
        }

        /**
         * Runs for each player the parent renderer draws through this layer. partialTick is added
         * to the whole difference now - begin, so the growth moves smoothly between changes of now
         * instead of in steps of one.
         */
        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Returns before any necklace check when player.m_20145_() is true. The start entry is
            // left as it is, so the animation time keeps counting and does not restart once this
            // condition clears.
            if (player.m_20145_()) return;
            player.m_21206_();
            ItemStack necklace = SpearNecklaceBridge.equippedNecklace(player);
            // The three tests short-circuit in order. m_41782_ runs only when m_41619_ was false,
            // and m_41783_ is read only when m_41782_ was true, so the flag lookup under
            // "MermaidModuleShieldActive" is reached only when both earlier tests pass.
            if (necklace.m_41619_() || !necklace.m_41782_() || !necklace.m_41783_().m_128471_("MermaidModuleShieldActive")) {
                // Forgetting the start value means the next time the flag is seen set,
                // computeIfAbsent stores a new now, and the model grows again from zero instead of
                // appearing whole.
                start.remove(player.m_20148_());
                return;
            }
            long now = player.m_9236_().m_46467_();
            // Only the first render after activation stores now. Every later frame gets that same
            // begin back, so now - begin grows from 0 as time passes. For example, a begin of 1000
            // and a now of 1010 give a difference of 10.
            long begin = start.computeIfAbsent(player.m_20148_(), id -> now);
            // now - begin is a long; adding the float partialTick makes the sum a float, so
            // dividing by the int GROW_TICKS is float division, not integer division. For example,
            // a difference of 10 with partialTick 0.5 gives 10.5 / 25 = 0.42. A difference of 30
            // gives 1.2 before the bounds 0 and 1 passed to Mth.m_14036_.
            float total = Mth.m_14036_((now - begin + partialTick) / GROW_TICKS, 0.0F, 1.0F);
            // No return statement sits between this call and poseStack.m_85849_ at the end of the
            // method, so every pose change made in between is followed by that call. Any new early
            // exit belongs above this line.
            poseStack.m_85836_();
            // The parent model's f_102812_ part acts on poseStack first. The fixed translation and
            // the turns below are then applied in the frame that call leaves, so they are measured
            // from that part and not from the player's origin.
            this.m_117386_().f_102812_.m_104299_(poseStack);
            poseStack.m_85837_(0.09375D, 0.125D, 0.625D);
            // The two Axis turns are applied in this order, -70 degrees and then -90. Rotations in
            // three dimensions do not commute, so swapping these two lines would give a different
            // final orientation.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-70.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
            poseStack.m_85841_(1.0F, 1.0F, 1.0F);
            // Each stage fills in its pieces one after another as the grow animation advances
            for (int stage = 0; stage < 5; stage++) {
                // Shifting total * 5 by the stage number gives each stage its own fifth of the
                // animation. With total 0.42, total * 5 is 2.1, so the raw values for stages 0 to
                // 4 are 2.1, 1.1, 0.1, -0.9 and -1.9 before the bounds 0 and 1. Stages 0 and 1 are
                // then complete, stage 2 is at 0.1, and stages 3 and 4 have not started.
                float stageAmount = Mth.m_14036_(total * 5.0F - stage, 0.0F, 1.0F);
                List<ModelPart> group = parts[stage];
                // ceil makes a piece appear as soon as its stage has any progress. For example,
                // stageAmount 0.1 on the six pieces of parts[2] gives ceil(0.6) = 1 visible piece.
                // A stageAmount of 0 gives 0. The min caps the count at the list size, so
                // group.get(i) in the loop below never reads past the end.
                int visible = Math.min(group.size(), (int) Math.ceil(stageAmount * group.size()));
                // Draws only the first visible entries of the list. Which pieces those are depends
                // entirely on the add order in the constructor, not on the names or positions of
                // the pieces.
                for (int i = 0; i < visible; i++) {
                    // The vertex consumer is looked up again for every piece, always for the same
                    // TEXTURE. packedLight is passed on from the caller unchanged, so every piece
                    // takes the same light as the player it is drawn on.
                    group.get(i).m_104301_(poseStack, buffer.m_6299_(RenderType.m_110458_(TEXTURE)), packedLight, OverlayTexture.f_118083_);
                }
            }
            // Closes the poseStack.m_85836_ call made after the necklace checks. The parent's part
            // and the fixed translation and turns therefore affect only this layer's pieces, and
            // nothing drawn after it on the same poseStack.
            poseStack.m_85849_();
        }
    }
}
