/*
 * Animates the chestplate transformation from two timestamps kept in the worn chestplate's tag.
 * Progress turns these into a value from 0 to 1. The pre handler uses it to switch off body parts
 * in three stages, saving their earlier flags in HIDDEN, and post restores those flags after the
 * player renders. Layer, added to every player renderer, draws the matching frame onto the parts,
 * forcing each one on while it draws.
 */
package com.obdenix.mermaidsunleashed.trident;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Animates the NBT-driven mermaid chestplate transformation. A render layer
 * draws the staged armor texture over the player model, and the vanilla body
 * parts already covered by the armor are hidden for the duration of the
 * player render.
 */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT)
public final class MermaidArmorTransformationClient {
    /**
     * Sets the animation length in ticks and the frame scale: progress divides by it, and Layer
     * multiplies by it to pick frames 0 through 24.
     */
    private static final int TICKS = 24;
    /**
     * Shared between pre and post of one player render; keys compare by reference, so each part
     * instance gets back its own flag.
     */
    private static final Map<ModelPart, Boolean> HIDDEN = new IdentityHashMap<>();

    private MermaidArmorTransformationClient() {}

    // 0..1 transformation progress, or -1 when the chestplate isn't worn
    private static float progress(AbstractClientPlayer player, float partial) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // A player not wearing this mod's chestplate yields -1, which pre and Layer both treat as
        // nothing to do.
        if (!chest.m_150930_(MermaidArmorRegistration.chestplate())) return -1f;
        long now = player.m_9236_().m_46467_();
        long offStart = chest.m_41782_() ? chest.m_41783_().m_128454_("MermaidArmorOffStart") : 0L;
        // With no tag, offStart is 0 and onStart is now - 100, so p = (100 + partial) / 24, which
        // is above 1 and lands on the finished end of the 0..1 range.
        long onStart = chest.m_41782_() ? chest.m_41783_().m_128454_("MermaidArmorStart") : now - 100L;
        // A nonzero off-start plays the animation backwards. With offStart at 1000, now at 1012 and
        // partial 0: 1 - 12/24 = 0.5.
        float p = offStart > 0L ? 1f - (now - offStart + partial) / TICKS : (now - onStart + partial) / TICKS;
        return Mth.m_14036_(p, 0f, 1f);
    }

    private static void hide(ModelPart part) {
        HIDDEN.put(part, part.f_104207_);
        part.f_104207_ = false;
    }

    @SubscribeEvent
    public static void pre(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) return;
        float p = progress(player, event.getPartialTick());
        if (p < 0f) return;
        PlayerModel<?> model = event.getRenderer().m_7200_();
        // The stages go by progress: from one third the first two parts are hidden, from two
        // thirds four more, and at 1 the last two. With now - onStart = 10 and partial 0, p is
        // about 0.42, so only the first stage applies.
        if (p >= 1f / 3f) { hide(model.f_102810_); hide(model.f_103378_); }
        if (p >= 2f / 3f) { hide(model.f_102812_); hide(model.f_103374_); hide(model.f_102811_); hide(model.f_103375_); }
        if (p >= 1f) { hide(model.f_102808_); hide(model.f_102809_); }
    }

    @SubscribeEvent
    public static void post(RenderPlayerEvent.Post event) {
        // Restores every part that pre recorded, then clears the map; if pre returned early, the
        // map is empty and this does nothing.
        for (Map.Entry<ModelPart, Boolean> e : HIDDEN.entrySet()) e.getKey().f_104207_ = e.getValue();
        HIDDEN.clear();
    }

    @Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void layers(EntityRenderersEvent.AddLayers event) {
            // Adds one Layer to each player skin renderer; a listed skin whose renderer is null is
            // skipped.
            for (String skin : event.getSkins()) {
                PlayerRenderer renderer = event.getSkin(skin);
                if (renderer != null) {
                    renderer.m_115326_(new Layer(renderer));
                }
            }
        }
    }

    private static final class Layer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        Layer(PlayerRenderer renderer) { super(renderer); }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                           AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partial,
                           float ageInTicks, float netHeadYaw, float headPitch) {
            float p = progress(player, partial);
            // Draws nothing when progress is -1 or when player.m_20145_() is true.
            if (p < 0f || player.m_20145_()) return;
            // Picks the frame index from progress: p = 0.5 gives (int) 12.0 = 12, loaded as
            // new_mermaid_armor_12.png. %02d pads single digits, so 5 becomes 05, and p = 1
            // reaches 24.
            int idx = Mth.m_14045_((int) (p * TICKS), 0, TICKS);
            ResourceLocation texture = new ResourceLocation("mermaidsunleashed",
                    "textures/models/armor/new_mermaid_armor_" + String.format("%02d", idx) + ".png");
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(texture));
            PlayerModel<?> m = m_117386_();
            renderPart(m.f_102810_, pose, vc, light);
            renderPart(m.f_103378_, pose, vc, light);
            renderPart(m.f_102811_, pose, vc, light);
            renderPart(m.f_103375_, pose, vc, light);
            renderPart(m.f_102812_, pose, vc, light);
            renderPart(m.f_103374_, pose, vc, light);
            renderPart(m.f_102808_, pose, vc, light);
            renderPart(m.f_102809_, pose, vc, light);
        }

        // draws the part even if it is currently hidden, then restores its visibility
        private static void renderPart(ModelPart part, PoseStack pose, VertexConsumer vc, int light) {
            boolean wasVisible = part.f_104207_;
            // Forces the part on so that a part hidden by pre still takes the armor texture;
            // restoring wasVisible afterwards keeps pre's state for post to restore.
            part.f_104207_ = true;
            part.m_104301_(pose, vc, light, OverlayTexture.f_118083_);
            part.f_104207_ = wasVisible;
        }
    }
}
