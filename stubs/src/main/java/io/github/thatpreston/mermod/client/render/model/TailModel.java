// Stand-in for the tail-model mod's TailModel: the main part over a waist, seven tail segments and a fin, swaying with age.
package io.github.thatpreston.mermod.client.render.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class TailModel extends EntityModel<LivingEntity> {
    public final ModelPart main;

    public TailModel(ModelPart root) {
        this.main = root.m_171324_("main");
    }

    @Override
    public void m_6973_(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        ModelPart segment = main.m_171324_("waist");
        for (int i = 1; segment.m_233562_("tail" + i); i++) {
            segment = segment.m_171324_("tail" + i);
            segment.f_104203_ = (float) Math.sin(ageInTicks * 0.2F + i * 0.6F) * 0.08F;
        }
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        main.m_104306_(pose, consumer, light, overlay, r, g, b, a);
    }
}
