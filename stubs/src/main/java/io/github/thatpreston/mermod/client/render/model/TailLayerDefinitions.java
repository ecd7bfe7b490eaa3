// Stand-in for the tail-model mod's layer definitions: a plain tail of a waist, seven shrinking segments and a fin.
package io.github.thatpreston.mermod.client.render.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class TailLayerDefinitions {
    private TailLayerDefinitions() {}

    public static LayerDefinition getDefault(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition main = mesh.m_171576_().m_171599_("main", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        float width = slim ? 7.0F : 8.0F;
        PartDefinition segment = main.m_171599_("waist", CubeListBuilder.m_171558_().m_171488_(-width / 2, 0, -2, width, 3, 4, new CubeDeformation(0.0F)), PartPose.m_171419_(0, 12, 0));
        for (int i = 1; i <= 7; i++) {
            float w = width - i * 0.7F;
            segment = segment.m_171599_("tail" + i, CubeListBuilder.m_171558_().m_171488_(-w / 2, 0, -1.8F, w, 3, 3.6F, new CubeDeformation(0.0F)), PartPose.m_171419_(0, 3, 0));
        }
        segment.m_171599_("fin", CubeListBuilder.m_171558_().m_171488_(-5, 0, -0.5F, 10, 4, 1, new CubeDeformation(0.0F)), PartPose.m_171419_(0, 3, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
