/*
 * Renders the corrupted merfolk with the model baked from the shared layer and one fixed texture.
 * It also adjusts the body's rotations while swimming. The body turns part of the way toward the
 * direction of movement before the standard rotations are applied. It then pitches forward around
 * a hip pivot in proportion to the swim pose.
 */
package com.obdenix.mermaidsunleashed.merfolk;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class CorruptedMerfolkRenderer extends MobRenderer<CorruptedMerfolkEntity, CorruptedMerfolkModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("mermaidsunleashed", "textures/entity/corrupted_merfolk.png");

    public CorruptedMerfolkRenderer(EntityRendererProvider.Context context) {
        // The model comes from MODEL_LAYER, which MerfolkClientRegistration also registers, and
        // 0.4 is the shadow radius.
        super(context, new CorruptedMerfolkModel(context.m_174023_(MerfolkClientRegistration.MODEL_LAYER)), 0.4F);
    }

    @Override
    public ResourceLocation m_5478_(CorruptedMerfolkEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7523_(CorruptedMerfolkEntity entity, PoseStack pose, float age, float yaw, float partialTick) {
        Vec3 movement = entity.m_20184_();
        // Turn the body partly towards the swim direction, at most 35 degrees
        if (entity.m_20069_() && movement.m_165925_() > 0.0036D) {
            // Converts the horizontal movement into a heading in degrees; 57.2957763671875 is
            // 180/pi.
            float swimYaw = (float) (Mth.m_14136_(-movement.f_82479_, movement.f_82481_) * 57.2957763671875D);
            float difference = Mth.m_14177_(swimYaw - yaw);
            // The wrapped difference is capped at 35 degrees either way. With yaw 10 and swimYaw
            // 90, the difference of 80 becomes 35, giving yaw 45.
            yaw += Mth.m_14036_(difference, -35.0F, 35.0F);
        }
        super.m_7523_(entity, pose, age, yaw, partialTick);
        // Tilt forward around the hip while swimming
        float activity = entity.getSwimPose(partialTick);
        // Moving up 0.93, rotating and moving back puts the pivot 0.93 above the origin. Activity
        // 1 tilts the body by -78 degrees and activity 0.5 by -39.
        pose.m_85837_(0.0D, 0.93D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252977_(-78.0F * activity));
        pose.m_85837_(0.0D, -0.93D, 0.0D);
    }
}
