/*
 * Draws a tail model over mermaid drowned entities. The constructor takes the main part, and its
 * waist child, from the model baked for MermaidTailRenderLayer.LAYER. On each render call, if
 * isMermaidDrowned accepts the entity and the parent model is a HumanoidModel, main is tied to
 * that humanoid model and waist is drawn with MermaidTailRenderLayer.TEXTURE.
 */
package com.obdenix.mermaidsunleashed.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obdenix.mermaidsunleashed.MermaidAquaticEvents;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.Entity;

public final class DrownedTailRenderLayer extends RenderLayer<Entity, EntityModel<Entity>> {
    private final ModelPart main;
    private final ModelPart waist;

    @SuppressWarnings("unchecked")
    public DrownedTailRenderLayer(RenderLayerParent<?, ?> parent, EntityModelSet models) {
        // The cast is unchecked: the layer treats any parent as one over Entity, and the render
        // method checks the model type itself.
        super((RenderLayerParent<Entity, EntityModel<Entity>>) parent);
        this.main = models.m_171103_(MermaidTailRenderLayer.LAYER).m_171324_("main");
        this.waist = this.main.m_171324_("waist");
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource bufferSource, int packedLight, Entity entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!MermaidAquaticEvents.isMermaidDrowned(entity)) {
            return;
        }
        try {
            EntityModel<?> parentModel = this.m_117386_();
            if (!(parentModel instanceof HumanoidModel<?> humanoid)) {
                return;
            }
            pose.m_85836_();
            // main is tied to humanoid part f_102810_ again on every call, because the parent
            // model is posed anew for each entity.
            this.main.m_104315_(humanoid.f_102810_);
            VertexConsumer consumer = ItemRenderer.m_115222_(bufferSource, RenderType.m_110470_(MermaidTailRenderLayer.TEXTURE), false, false);
            this.main.m_104299_(pose);
            // Only waist is drawn, after m_104299_ on main has changed the pose, with packed light
            // passed through, overlay 0 and all four colour factors at 1.0.
            this.waist.m_104306_(pose, consumer, packedLight, 0, 1.0f, 1.0f, 1.0f, 1.0f);
            pose.m_85849_();
        } catch (Throwable ignored) {
        }
    }
}
