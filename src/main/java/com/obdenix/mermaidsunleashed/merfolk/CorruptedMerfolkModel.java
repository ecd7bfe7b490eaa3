/*
 * Defines and animates the 3D model for the corrupted merfolk: a humanoid upper body with a
 * second, slightly inflated shell, and a tail chained as waist, seven segments and a fin.
 * createLayer builds the part tree and the constructor reads the same names back, so the two must
 * stay in step. Each frame m_6973_ sets head and arm angles and copies them onto the shell parts.
 * It then drives the tail as a travelling wave whose speed and size grow with the entity's swim
 * pose. m_7695_ draws everything by rendering the root.
 */
package com.obdenix.mermaidsunleashed.merfolk;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public final class CorruptedMerfolkModel extends EntityModel<CorruptedMerfolkEntity> {
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart headwear;
    private final ModelPart body;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart outerHead;
    private final ModelPart outerHeadwear;
    private final ModelPart outerBody;
    private final ModelPart outerLeft;
    private final ModelPart outerRight;
    /**
     * Index 0 holds the waist and indices 1 to 7 hold tail1 to tail7, so the array length must
     * match the number of tail parts built in createLayer.
     */
    private final ModelPart[] segments = new ModelPart[8];
    private final ModelPart fin;

    public CorruptedMerfolkModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.headwear = root.m_171324_("headwear");
        this.body = root.m_171324_("body");
        this.leftArm = root.m_171324_("left_arm");
        this.rightArm = root.m_171324_("right_arm");
        this.outerHead = root.m_171324_("outer_head");
        this.outerHeadwear = root.m_171324_("outer_headwear");
        this.outerBody = root.m_171324_("outer_body");
        this.outerLeft = root.m_171324_("outer_left_arm");
        this.outerRight = root.m_171324_("outer_right_arm");
        // The tail is a chain: waist -> tail1 -> ... -> tail7 -> fin
        ModelPart part = root.m_171324_("waist");
        this.segments[0] = part;
        // Each segment is read from the previous one, not from the root, because createLayer nests
        // every tail part under the one before it; renaming or unnesting a part breaks this
        // lookup.
        for (int i = 1; i < segments.length; i++) {
            part = part.m_171324_("tail" + i);
            segments[i] = part;
        }
        // The fin is read from tail7, the last part the loop reached.
        this.fin = part.m_171324_("fin");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Every part uses its own texture offset on a 512 by 512 sheet, in two rows starting at v
        // 2 and v 23. The offsets must not overlap the boxes' unwrapped faces.
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(2, 2).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The 0.5 deformation inflates this box around the head so it draws as a layer over it.
        root.m_171599_("headwear", CubeListBuilder.m_171558_().m_171514_(39, 2).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(76, 2).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(105, 2).m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(126, 2).m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(5.0F, 2.0F, 0.0F));

        // Each tail part hangs from a pivot offset equal to its parent's main box height: 12 for
        // the waist, then 4, 3, 2, 2, 2 and 2. Each joint therefore bends at the parent's lower
        // edge. The 0.01-thick boxes are flat side fins.
        PartDefinition waist = root.m_171599_("waist", CubeListBuilder.m_171558_()
                .m_171514_(147, 2).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.1F))
                .m_171514_(176, 2).m_171488_(4.0F, 8.0F, 0.0F, 5.0F, 4.0F, 0.01F, new CubeDeformation(0.0F))
                .m_171514_(191, 2).m_171488_(-9.0F, 8.0F, 0.0F, 5.0F, 4.0F, 0.01F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 1.0F, 0.0F));

        PartDefinition tail1 = waist.m_171599_("tail1", CubeListBuilder.m_171558_()
                .m_171514_(206, 2).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(235, 2).m_171488_(4.0F, 0.0F, 0.0F, 5.0F, 4.0F, 0.01F, new CubeDeformation(0.0F))
                .m_171514_(250, 2).m_171488_(-9.0F, 0.0F, 0.0F, 5.0F, 4.0F, 0.01F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 12.0F, 0.0F));

        PartDefinition tail2 = tail1.m_171599_("tail2", CubeListBuilder.m_171558_()
                .m_171514_(265, 2).m_171488_(-3.75F, 0.0F, -1.75F, 7.5F, 3.0F, 3.5F, new CubeDeformation(0.0F))
                .m_171514_(294, 2).m_171488_(3.0F, 0.0F, 0.0F, 6.0F, 3.0F, 0.01F, new CubeDeformation(0.0F))
                .m_171514_(311, 2).m_171488_(-9.0F, 0.0F, 0.0F, 6.0F, 3.0F, 0.01F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 4.0F, 0.0F));

        PartDefinition tail3 = tail2.m_171599_("tail3", CubeListBuilder.m_171558_()
                .m_171514_(328, 2).m_171488_(-3.5F, 0.0F, -1.5F, 7.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(353, 2).m_171488_(3.0F, 0.0F, 0.0F, 6.0F, 2.0F, 0.01F, new CubeDeformation(0.0F))
                .m_171514_(370, 2).m_171488_(-9.0F, 0.0F, 0.0F, 6.0F, 2.0F, 0.01F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 3.0F, 0.0F));

        PartDefinition tail4 = tail3.m_171599_("tail4", CubeListBuilder.m_171558_()
                .m_171514_(387, 2).m_171488_(-3.25F, 0.0F, -1.25F, 6.5F, 2.0F, 2.5F, new CubeDeformation(0.0F))
                .m_171514_(412, 2).m_171488_(3.0F, 0.0F, 0.0F, 6.0F, 2.0F, 0.01F, new CubeDeformation(0.0F))
                .m_171514_(429, 2).m_171488_(-9.0F, 0.0F, 0.0F, 6.0F, 2.0F, 0.01F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 2.0F, 0.0F));

        PartDefinition tail5 = tail4.m_171599_("tail5", CubeListBuilder.m_171558_()
                .m_171514_(446, 2).m_171488_(-3.0F, 0.0F, -1.0F, 6.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(467, 2).m_171488_(3.0F, 0.0F, 0.0F, 6.0F, 2.0F, 0.01F, new CubeDeformation(0.0F))
                .m_171514_(484, 2).m_171488_(-9.0F, 0.0F, 0.0F, 6.0F, 2.0F, 0.01F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 2.0F, 0.0F));

        PartDefinition tail6 = tail5.m_171599_("tail6", CubeListBuilder.m_171558_()
                .m_171514_(2, 23).m_171488_(-2.75F, 0.0F, -0.75F, 5.5F, 2.0F, 1.5F, new CubeDeformation(0.0F))
                .m_171514_(23, 23).m_171488_(2.0F, 0.0F, 0.0F, 7.0F, 2.0F, 0.01F, new CubeDeformation(0.0F))
                .m_171514_(42, 23).m_171488_(-9.0F, 0.0F, 0.0F, 7.0F, 2.0F, 0.01F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 2.0F, 0.0F));

        PartDefinition tail7 = tail6.m_171599_("tail7", CubeListBuilder.m_171558_()
                .m_171514_(61, 23).m_171488_(-2.5F, 0.0F, -0.5F, 5.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(78, 23).m_171488_(2.0F, 0.0F, 0.0F, 7.0F, 5.0F, 0.01F, new CubeDeformation(0.0F))
                .m_171514_(97, 23).m_171488_(-9.0F, 0.0F, 0.0F, 7.0F, 5.0F, 0.01F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 2.0F, 0.0F));

        // The fin is a single flat 23 by 24 plane centred on tail7, placed 2 below it to match
        // tail7's height.
        tail7.m_171599_("fin", CubeListBuilder.m_171558_().m_171514_(116, 23).m_171488_(-11.5F, 0.0F, 0.0F, 23.0F, 24.0F, 0.01F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 2.0F, 0.0F));

        // The outer parts repeat the head, body and arm boxes with 0.25 or 0.75 inflation and the
        // same pivots, forming a second shell around the inner ones.
        root.m_171599_("outer_head", CubeListBuilder.m_171558_().m_171514_(167, 23).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("outer_headwear", CubeListBuilder.m_171558_().m_171514_(204, 23).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.75F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("outer_body", CubeListBuilder.m_171558_().m_171514_(241, 23).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("outer_left_arm", CubeListBuilder.m_171558_().m_171514_(270, 23).m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("outer_right_arm", CubeListBuilder.m_171558_().m_171514_(291, 23).m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(5.0F, 2.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 512, 512);
    }

    @Override
    public void m_6973_(CorruptedMerfolkEntity entity, float swing, float amount, float age, float yaw, float pitch) {
        // Pitch and yaw arrive in degrees and are turned into radians; roll is reset each frame so
        // no earlier value lingers.
        head.f_104203_ = pitch * ((float) Math.PI / 180F);
        head.f_104204_ = yaw * ((float) Math.PI / 180F);
        head.f_104205_ = 0.0F;
        headwear.m_104315_(head);
        outerHead.m_104315_(head);
        outerHeadwear.m_104315_(head);

        float limbAmount = Mth.m_14036_(amount, 0.0F, 1.0F);
        // The right arm's phase is shifted by pi, so the arms swing opposite each other. The 2.0
        // and 0.5 factors cancel, so the swing amplitude is just limbAmount, at most 1 radian.
        rightArm.f_104203_ = Mth.m_14089_(swing * 0.6662F + (float) Math.PI) * 2.0F * limbAmount * 0.5F;
        leftArm.f_104203_ = Mth.m_14089_(swing * 0.6662F) * 2.0F * limbAmount * 0.5F;
        rightArm.f_104204_ = 0.0F;
        leftArm.f_104204_ = 0.0F;
        rightArm.f_104205_ = 0.0F;
        leftArm.f_104205_ = 0.0F;

        // Arms reach forward while the mob has a target
        if (entity.m_5448_() != null) {
            rightArm.f_104203_ = -(float) Math.PI / 2.0F - Mth.m_14031_(age * 0.15F) * 0.08F;
            leftArm.f_104203_ = -(float) Math.PI / 2.0F + Mth.m_14031_(age * 0.15F) * 0.08F;
        }

        body.f_104203_ = 0.0F;
        body.f_104204_ = 0.0F;
        body.f_104205_ = 0.0F;
        // The shell copies happen only after the target override, so the outer arms follow
        // whichever arm pose was finally chosen.
        outerBody.m_104315_(body);
        outerLeft.m_104315_(leftArm);
        outerRight.m_104315_(rightArm);

        // The render age minus the tick count gives the fraction of the current tick, kept between
        // 0 and 1. For example, age 120.4 at tick 120 gives 0.4.
        float partialTick = Mth.m_14036_(age - entity.f_19797_, 0.0F, 1.0F);
        float activity = entity.getSwimPose(partialTick);
        // Tail wave: each segment lags behind the previous one and swings harder while swimming
        float phase = age * Mth.m_14179_(activity, 0.075F, 0.35F);
        for (int i = 0; i < segments.length; i++) {
            ModelPart joint = segments[i];
            // Each segment trails the one above it by 0.6 radians of phase, so segment 7 runs 4.2
            // behind the waist.
            float offset = i * 0.6F;
            // The amplitude grows toward the tip and with activity. At rest the waist gets 0.055 *
            // 0.32 = 0.0176 and segment 7 gets 0.139 * 0.32 ≈ 0.044. At activity 1 they get 0.055
            // * 2.92 ≈ 0.161 and 0.139 * 2.92 ≈ 0.406.
            float power = (0.055F + i * 0.012F) * (0.32F + activity * 2.6F);
            joint.f_104203_ = Mth.m_14031_(phase - offset) * power;
            joint.f_104204_ = 0.0F;
            joint.f_104205_ = 0.0F;
        }
        // The fin's 4.8 offset continues the same 0.6 step after segment 7's 4.2, with its own
        // amplitude from 0.045 at rest to 0.395 at full swim.
        fin.f_104203_ = Mth.m_14031_(phase - 4.8F) * (0.045F + activity * 0.35F);
        fin.f_104204_ = 0.0F;
        fin.f_104205_ = 0.0F;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer vertex, int light, int overlay, float r, float g, float b, float a) {
        // Rendering the root also draws every child, including the shell parts and the whole tail
        // chain.
        root.m_104306_(pose, vertex, light, overlay, r, g, b, a);
    }
}
