// Stand-in for the game's ModelPart: a pose, visibility, cubes and named children; rendering sends each cube's eight corners through the pose.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

public final class ModelPart {
    /** A box: its corner and size in model units (sixteenths of a block). */
    public record Cube(float x, float y, float z, float width, float height, float depth) {}

    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void m_104315_(ModelPart other) {
        f_104200_ = other.f_104200_; f_104201_ = other.f_104201_; f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_; f_104204_ = other.f_104204_; f_104205_ = other.f_104205_;
    }

    public boolean m_233562_(String name) { return children.containsKey(name); }
    public Map<String, ModelPart> children() { return children; }

    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104301_(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        m_104306_(pose, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_) return;
        pose.m_85836_();
        m_104299_(pose);
        // Each cube sends only its eight corners, with no colour, light, overlay or normal; the
        // game's part sends four textured vertices for each of the six faces.
        for (Cube c : cubes) {
            for (int corner = 0; corner < 8; corner++) {
                float x = (c.x() + ((corner & 1) == 0 ? 0 : c.width())) / 16.0F;
                float y = (c.y() + ((corner & 2) == 0 ? 0 : c.height())) / 16.0F;
                float z = (c.z() + ((corner & 4) == 0 ? 0 : c.depth())) / 16.0F;
                consumer.m_252986_(pose.m_85850_().m_252922_(), x, y, z).m_5752_();
            }
        }
        for (ModelPart child : children.values()) child.m_104306_(pose, consumer, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
