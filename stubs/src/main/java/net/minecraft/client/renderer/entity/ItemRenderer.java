// Stand-in for the game's item renderer: draws an item as one upright unit line (two vertices) through the pose, under a render type named for the item.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRenderer {
    /** The buffer for a render type (no enchantment glint in this host). */
    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean sheet, boolean glint) { return buffers.m_6299_(type); }
    public static VertexConsumer m_115184_(MultiBufferSource buffers, RenderType type, boolean sheet, boolean glint) { return buffers.m_6299_(type); }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) return;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        VertexConsumer consumer = buffers.m_6299_(new RenderType("item_" + context.name().toLowerCase(), id));
        consumer.m_252986_(pose.m_85850_().m_252922_(), 0.0F, 0.0F, 0.0F).m_5752_();
        consumer.m_252986_(pose.m_85850_().m_252922_(), 0.0F, 1.0F, 0.0F).m_5752_();
    }

    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        m_269128_(stack, context, light, overlay, pose, buffers, level, seed);
    }
}
