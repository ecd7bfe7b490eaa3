// Stand-in for the game's dolphin renderer: the dolphin model with the vanilla dolphin texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.DolphinModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Dolphin;

public class DolphinRenderer extends MobRenderer<Dolphin, DolphinModel<Dolphin>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/dolphin.png");

    public DolphinRenderer(EntityRendererProvider.Context context) {
        super(context, new DolphinModel<>(), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(Dolphin dolphin) { return TEXTURE; }
}
