/*
 * Draws the mermaid tail from a baked waist-and-segment model that follows the body part of the
 * parent model. On each render it takes the transformation progress from MermaidTailState and
 * shows only the segments whose threshold that progress has reached. It then picks a texture: the
 * player's cached palette or, while the mermaid chestplate is worn, one of 25 gold fade frames.
 * All textures are built once in the static block and looked up by clamped index.
 */
package com.obdenix.mermaidsunleashed.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obdenix.mermaidsunleashed.MermaidPower;
import com.obdenix.mermaidsunleashed.trident.MermaidArmorRegistration;

import io.github.thatpreston.mermod.client.render.model.TailModel;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the mermaid tail on players who have the mermaid power, growing it segment by
 * segment as the transformation progresses.
 */
public final class MermaidTailRenderLayer extends RenderLayer<Player, HumanoidModel<Player>> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("mermaidsunleashed", "basic_tail"), "main");
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("mermaidsunleashed", "textures/entity/tail/basic.png");

    /**
     * Frames 00 to 24, zero-padded to two digits; index 24 is used once the armour has been on for
     * 24 ticks or more.
     */
    private static final ResourceLocation[] GOLD_TEXTURES = new ResourceLocation[25];
    /**
     * Index 0 reuses the base tail texture, and indices 1 to 6 are the numbered palette files.
     */
    private static final ResourceLocation[] PALETTES = new ResourceLocation[7];

    static {
        for (int i = 0; i <= 24; i++) {
            GOLD_TEXTURES[i] = new ResourceLocation(
                    "mermaidsunleashed",
                    "textures/entity/tail/combined_gold_" + (i < 10 ? "0" : "") + i + ".png"
            );
        }
        PALETTES[0] = TEXTURE;
        for (int i = 1; i <= 6; i++) {
            PALETTES[i] = new ResourceLocation(
                    "mermaidsunleashed",
                    "textures/entity/tail/palette_" + i + ".png"
            );
        }
    }

    /**
     * Clamping maps any stored or received number to a texture: -3 gives palette 0 and 9 gives
     * palette 6.
     */
    public static ResourceLocation textureForPalette(int palette) {
        return PALETTES[Mth.m_14045_(palette, 0, 6)];
    }

    private final TailModel model;
    private final ModelPart waist;
    /**
     * Seven segments in order from the waist, then the fin at index 7, lined up one to one with
     * LIMITS.
     */
    private final ModelPart[] tail = new ModelPart[8];

    /** Transformation progress at which each tail segment and the fin become visible. */
    private static final float[] LIMITS = {
            0.115F, 0.225F, 0.335F, 0.445F,
            0.555F, 0.665F, 0.775F, 0.875F
    };

    public MermaidTailRenderLayer(RenderLayerParent<Player, HumanoidModel<Player>> parent,
                                  EntityModelSet models) {
        super(parent);
        model = new TailModel(models.m_171103_(LAYER));
        waist = model.main.m_171324_("waist");

        // Each segment is a child of the previous one, so the walk follows waist, tail1 through
        // tail7, then fin.
        ModelPart segment = waist;
        for (int i = 0; i < 7; i++) {
            segment = segment.m_171324_("tail" + (i + 1));
            tail[i] = segment;
        }
        tail[7] = segment.m_171324_("fin");
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, Player player,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        if (!MermaidPower.hasPower(player) || player.m_20145_()) return;

        MermaidTailState.State state = MermaidTailState.update(player);
        float progress = state.progress;
        // Below 0.015 nothing is drawn; between 0.015 and 0.025 the pose is still set up, but the
        // hidden waist also hides every segment under it.
        if (progress <= 0.015F) return;

        pose.m_85836_();
        // Copying the parent body part's pose makes the tail follow the body's position and
        // rotation before the tail's own animation is applied.
        model.main.m_104315_(m_117386_().f_102810_);
        model.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        waist.f_104207_ = progress > 0.025F;
        // At progress 0.5 the first four segments (limits 0.115 to 0.445) show and the rest stay
        // hidden; the fin appears from 0.875.
        for (int i = 0; i < tail.length; i++) {
            tail[i].f_104207_ = progress >= LIMITS[i];
        }
        ClientVisualEffects.tick(player, state);
        ResourceLocation texture = textureForPalette(MermaidTailPaletteClient.get(player.m_20148_()));
        ItemStack chestplate = player.m_6844_(EquipmentSlot.CHEST);
        if (chestplate.m_150930_(MermaidArmorRegistration.chestplate())) {
            // The gold texture fades in or out over 24 ticks depending on when the armour was put on or taken off.
            long gameTime = player.m_9236_().m_46467_();
            // Without a tag, on is gameTime - 24 and off is 0, so the frame comes out at 24 or
            // more and clamps to the fully gold frame.
            long on = chestplate.m_41782_()
                    ? chestplate.m_41783_().m_128454_("MermaidArmorStart") : gameTime - 24L;
            long off = chestplate.m_41782_()
                    ? chestplate.m_41783_().m_128454_("MermaidArmorOffStart") : 0L;
            // The removal time takes precedence: 5 ticks after removal the frame is 19, counting
            // down to 0. Otherwise, 10.5 ticks after equipping gives 10.5, which truncates to
            // frame 10 and counts up to 24.
            float frame = off > 0L ? 24F - (gameTime - off + partialTick) : gameTime - on + partialTick;
            texture = GOLD_TEXTURES[Mth.m_14045_((int) frame, 0, 24)];
        }
        VertexConsumer vertices =
                ItemRenderer.m_115184_(buffers, RenderType.m_110431_(texture), false, false);
        model.main.m_104299_(pose);
        // Only the waist is rendered directly; the nested segments render through it, each
        // according to its own visibility flag.
        waist.m_104306_(pose, vertices, packedLight, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
        pose.m_85849_();
    }
}
