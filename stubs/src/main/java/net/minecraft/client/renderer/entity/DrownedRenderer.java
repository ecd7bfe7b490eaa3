// Stand-in for the game's drowned renderer: a humanoid model with the drowned texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Drowned;

/**
 * Uses a plain humanoid model with no layers; the game's renderer uses its own drowned model and
 * an outer layer.
 */
public class DrownedRenderer extends MobRenderer<Drowned, HumanoidModel<Drowned>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/zombie/drowned.png");

    public DrownedRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(PlayerModel.plainRoot()), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Drowned drowned) { return TEXTURE; }
}
