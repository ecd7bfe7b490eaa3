// Stand-in for the game's player model: the humanoid parts plus sleeves, trousers and jacket, on a plain player-shaped part tree.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;
    public final ModelPart f_103376_;
    public final ModelPart f_103377_;
    public final ModelPart f_103378_;

    /**
     * The slim flag is ignored and no ear or cloak part is looked up; the game's model stores the
     * flag and also reads those two children.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants");
        f_103377_ = root.m_171324_("right_pants");
        f_103378_ = root.m_171324_("jacket");
    }

    /** Host side: the player's part tree with the game's part positions and box sizes. */
    public static ModelPart plainRoot() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
        parts.put("hat", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
        parts.put("body", part(0, 0, 0, -4, 0, -2, 8, 12, 4));
        parts.put("jacket", part(0, 0, 0, -4, 0, -2, 8, 12, 4));
        parts.put("right_arm", part(-5, 2, 0, -3, -2, -2, 4, 12, 4));
        parts.put("right_sleeve", part(-5, 2, 0, -3, -2, -2, 4, 12, 4));
        parts.put("left_arm", part(5, 2, 0, -1, -2, -2, 4, 12, 4));
        parts.put("left_sleeve", part(5, 2, 0, -1, -2, -2, 4, 12, 4));
        parts.put("right_leg", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        parts.put("right_pants", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        parts.put("left_leg", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        parts.put("left_pants", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float px, float py, float pz, float x, float y, float z, float w, float h, float d) {
        ModelPart part = new ModelPart(List.of(new ModelPart.Cube(x, y, z, w, h, d)), Map.of());
        part.f_104200_ = px;
        part.f_104201_ = py;
        part.f_104202_ = pz;
        return part;
    }

    /**
     * The overlay parts are drawn but never copy their base part's pose, which the game's
     * setupAnim does on each frame.
     */
    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        super.m_7695_(pose, consumer, light, overlay, r, g, b, a);
        for (ModelPart part : new ModelPart[] {f_103374_, f_103375_, f_103376_, f_103377_, f_103378_}) {
            part.m_104306_(pose, consumer, light, overlay, r, g, b, a);
        }
    }
}
