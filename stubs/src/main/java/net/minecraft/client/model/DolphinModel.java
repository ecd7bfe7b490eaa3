// Stand-in for the game's dolphin model: one box the dolphin's size (0.9 by 0.6), as its eight corners.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public class DolphinModel<T extends Entity> extends EntityModel<T> {
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        for (int corner = 0; corner < 8; corner++) {
            float x = (corner & 1) == 0 ? -0.45F : 0.45F;
            float y = (corner & 2) == 0 ? 0.0F : 0.6F;
            float z = (corner & 4) == 0 ? -0.45F : 0.45F;
            consumer.m_252986_(poseStack.m_85850_().m_252922_(), x, y, z).m_5752_();
        }
    }
}
