/*
 * Draws the trident projectile on the client as an item model aimed along its direction of travel.
 * The render method skips returning projectiles. Otherwise it picks a direction from the velocity,
 * or from a fallback vector when the velocity is near zero, and rotates the model's up axis onto
 * that direction. It then scales and shifts the model, draws it through the item renderer inside a
 * pushed pose, pops the pose and calls the superclass method.
 */
package com.obdenix.mermaidsunleashed.trident;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class MermaidTridentRenderer
        extends EntityRenderer<MermaidTridentProjectile> {

    public MermaidTridentRenderer(
            EntityRendererProvider.Context context
    ) {
        super(context);

        // Sets an inherited EntityRenderer field to zero for this renderer.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(
            MermaidTridentProjectile entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight
    ) {

        // A returning projectile draws nothing here, and the superclass call at the end is skipped
        // too.
        if (entity.isReturning()) {
            return;
        }

        Vec3 velocity =
                entity.m_20184_();

        // Below 1.0E-8 the velocity is swapped for a vector built by Vec3.m_82498_ from two entity
        // values, so normalize never receives a zero vector, which would produce NaN components.
        if (velocity.m_82556_() < 1.0E-8D) {
            velocity = Vec3.m_82498_(
                    entity.m_146909_(),
                    entity.m_146908_()
            );
        }

        Vector3f direction =
                new Vector3f(
                        (float) velocity.f_82479_,
                        (float) velocity.f_82480_,
                        (float) velocity.f_82481_
                );

        direction.normalize();

        // Pushed here and popped before the superclass call, so this rotation, scale and offset
        // affect only the item drawn in between.
        poseStack.m_85836_();

        // rotationTo maps +Y onto the direction; for example, a velocity of (0, 0, -1) tips the
        // model 90 degrees about the X axis.
        poseStack.m_252781_(
                new Quaternionf().rotationTo(
                        new Vector3f(0.0F, 1.0F, 0.0F),
                        direction
                )
        );

        poseStack.m_85841_(0.68F, 0.68F, 0.68F);
        // The shift comes after the scale, so -0.125 becomes 0.68 × 0.125 = 0.085 blocks along the
        // rotated model axis.
        poseStack.m_85837_(0.0D, -0.125D, 0.0D);

        Minecraft.m_91087_().m_91291_().m_269128_(
                entity.m_7846_(),
                ItemDisplayContext.NONE,
                packedLight,
                OverlayTexture.f_118083_,
                poseStack,
                buffers,
                entity.m_9236_(),
                entity.m_19879_()
        );

        poseStack.m_85849_();
        super.m_7392_(
                entity,
                entityYaw,
                partialTick,
                poseStack,
                buffers,
                packedLight
        );
    }

    @Override
    public ResourceLocation m_5478_(
            MermaidTridentProjectile entity
    ) {
        // Every projectile gets the same fixed InventoryMenu location, whatever its state.
        return InventoryMenu.f_39692_;
    }
}
