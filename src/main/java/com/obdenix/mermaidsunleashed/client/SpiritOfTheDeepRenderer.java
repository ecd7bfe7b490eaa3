/*
 * Draws the Spirit of the Deep as a head plus a chain of body segments that follow the path the
 * entity has actually travelled, rather than a rigid model. Each frame the renderer records the
 * entity's position into a per-UUID History trail and precomputes cumulative path lengths. It then
 * samples points at fixed distances behind the head, smooths them and adds a sideways travelling
 * wave. Each part is posed between two such points. Growth progress from SpiritGrowth drives the
 * length, width, wave shape and morph texture, while green variants use fixed values.
 */
package com.obdenix.mermaidsunleashed.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obdenix.mermaidsunleashed.entity.SpiritGrowth;
import com.obdenix.mermaidsunleashed.entity.SpiritOfTheDeepEntity;
import com.obdenix.mermaidsunleashed.entity.SpiritVariantRules;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class SpiritOfTheDeepRenderer extends EntityRenderer<SpiritOfTheDeepEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "mermaidsunleashed",
            "textures/entity/spirit_fishmeal.png"
    );

    private static final ResourceLocation GREEN_TEXTURE =
            new ResourceLocation("mermaidsunleashed", "textures/entity/spirit_fishmeal_green.png");

    /**
     * Shared by every renderer instance and keyed by entity UUID, so each spirit keeps its own
     * trail across frames; stale entries are pruned inside updateHistory.
     */
    private static final Map<UUID, History> HISTORIES = new HashMap<>();
    private static long nextHistoryCleanup = 0L;

    private static boolean isAncientSeaGreenVariant(SpiritOfTheDeepEntity spirit) {
        // The variant is chosen from the UUID alone, so it is stable for the entity's lifetime.
        return SpiritVariantRules.isGreen(spirit.m_20148_());
    }

    private static double getVisualSpiritLength(SpiritOfTheDeepEntity spirit) {
        // Green spirits are a fixed 25 blocks long; others grow with client-side progress.
        return SpiritVariantRules.isGreen(spirit.m_20148_())
                ? 25.0D
                : SpiritGrowth.length(SpiritGrowth.clientProgress(spirit.m_20148_()));
    }

    /**
     * Per-entity trail state: samples are ordered newest first, and indexed, cumulative and
     * totalDistance are rebuilt from them on every updateHistory call.
     */
    private static final class History {
        final ArrayDeque<Vec3> samples = new ArrayDeque<>();
        Vec3 last;
        long lastSeen;
        /**
         * The three wave fields are overwritten by the render method each frame before pointBehind
         * reads them.
         */
        double waveAmplitude;
        double waveWavelength;
        double wavePhase;
        final ArrayList<Vec3> indexed = new ArrayList<>();
        /**
         * Only the first indexed.size() entries are valid, because the array is grown but never
         * shrunk.
         */
        double[] cumulative = new double[0];
        double totalDistance;
    }

    private final ModelPart headMain;
    private final ModelPart upperJaw;
    private final ModelPart lowerJaw;
    private final ModelPart segment;

    public SpiritOfTheDeepRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        ModelPart root = createLayer().m_171564_();
        this.headMain = root.m_171324_("headMain");
        this.upperJaw = root.m_171324_("upperJaw");
        this.lowerJaw = root.m_171324_("lowerJaw");
        this.segment = root.m_171324_("segment");
        this.f_114477_ = 0.0F;
    }

    @Override
    public boolean m_5523_(SpiritOfTheDeepEntity spirit, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // The radius is the visual length plus 3, clamped to [6, 85], so a 25-block green spirit
        // gets 28; this lets a spirit stay visible while only its trailing body is in view.
        double bodyRadius = Math.max(6.0D, Math.min(85.0D, getVisualSpiritLength(spirit) + 3.0D));
        return frustum.m_113029_(spirit.m_20191_().m_82400_(bodyRadius));
    }

    /**
     * Builds four empty root parts and hangs cubes on them: jaw and head blocks, 0.01-thick fins,
     * and a body segment 9 units long on Z. At 1/16 block per unit that is 0.5625 blocks, slightly
     * longer than the 0.54375 segment spacing, so neighbouring segments overlap.
     */
    private static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition headMain = root.m_171599_("headMain", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        PartDefinition upperJaw = root.m_171599_("upperJaw", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        PartDefinition lowerJaw = root.m_171599_("lowerJaw", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        PartDefinition segment = root.m_171599_("segment", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        lowerJaw.m_171599_(
                "cube0",
                CubeListBuilder.m_171558_()
                        .m_171514_(26, 0)
                        .m_171488_(-2.5F, 0.25F, -6.5F, 5.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.f_171404_
        );

        headMain.m_171599_(
                "cube1",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 15)
                        .m_171488_(-3.0F, -2.5F, -2.5F, 6.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.f_171404_
        );

        headMain.m_171599_(
                "cube2",
                CubeListBuilder.m_171558_()
                        .m_171514_(28, 41)
                        .m_171488_(0.0F, -4.3F, 0.5F, 0.01F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.f_171404_
        );

        headMain.m_171599_(
                "cube3",
                CubeListBuilder.m_171558_()
                        .m_171514_(40, 45)
                        .m_171488_(0.0F, 3.3F, 0.5F, 0.01F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.f_171404_
        );

        upperJaw.m_171599_(
                "cube4",
                CubeListBuilder.m_171558_()
                        .m_171514_(18, 26)
                        .m_171488_(-2.0F, -2.25F, -6.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.f_171404_
        );

        segment.m_171599_(
                "cube0",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171488_(-2.0F, -2.5F, -4.5F, 4.0F, 6.0F, 9.0F, new CubeDeformation(0.1F)),
                PartPose.f_171404_
        );

        segment.m_171599_(
                "cube1",
                CubeListBuilder.m_171558_()
                        .m_171514_(22, 15)
                        .m_171488_(0.0F, -4.0F, -4.5F, 0.01F, 2.0F, 9.0F, new CubeDeformation(0.0F)),
                PartPose.f_171404_
        );

        segment.m_171599_(
                "cube2",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 26)
                        .m_171488_(0.0F, 3.0F, -4.5F, 0.01F, 2.0F, 9.0F, new CubeDeformation(0.0F)),
                PartPose.f_171404_
        );

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ResourceLocation m_5478_(SpiritOfTheDeepEntity entity) {
        if (SpiritVariantRules.isGreen(entity.m_20148_())) {
            return GREEN_TEXTURE;
        }

        float progress = SpiritGrowth.clientProgress(entity.m_20148_());

        // Four morph transitions of 33 frames (0..32) each; the last frame is held
        // once the stage position reaches 4.
        float stagePosition = Mth.m_14036_(progress, 0.0F, 1.0F) * 5.0F;
        int transition = Math.min(3, (int) stagePosition);
        int frame;

        if (stagePosition >= 4.0F) {
            transition = 3;
            frame = 32;
        } else {
            frame = Mth.m_14045_(Math.round((stagePosition - transition) * 32.0F), 0, 32);
        }

        return new ResourceLocation(
                "mermaidsunleashed",
                String.format(Locale.ROOT, "textures/entity/spirit_morph_%d_%02d.png", transition, frame)
        );
    }

    /**
     * Must run once per frame before any pointBehind call, because the sampling methods read the
     * indexed list and cumulative array it rebuilds.
     */
    private static History updateHistory(SpiritOfTheDeepEntity entity, Vec3 pos) {
        long now = entity.m_9236_().m_46467_();

        // Do not scan every tracked entity on every rendered spirit.
        if (now >= nextHistoryCleanup || now < nextHistoryCleanup - 2400L) {
            HISTORIES.entrySet().removeIf(entry -> now - entry.getValue().lastSeen > 600L);
            nextHistoryCleanup = now + 200L;
        }

        History h = HISTORIES.computeIfAbsent(entity.m_20148_(), ignored -> new History());

        // The trail is reseeded when it is new, unseen for more than 3 ticks, or the head jumped
        // more than 5 blocks (squared 25), so an old trail does not stretch across a teleport.
        if (h.last == null || now - h.lastSeen > 3L || h.last.m_82557_(pos) > 25.0D) {
            h.samples.clear();
            Vec3 heading = entity.m_20184_();
            if (heading.m_82556_() < 1.0E-4D) {
                heading = Vec3.m_82498_(entity.m_146909_(), entity.m_146908_());
            }
            heading = heading.m_82541_();

            // Seeds 160 samples 0.45 apart in a straight line behind the heading, which is 159 *
            // 0.45 = 71.55 blocks of trail, enough for the body to have a path before real motion
            // is recorded.
            for (int i = 0; i < 160; i++) {
                double d = i * 0.45D;
                h.samples.addLast(pos.m_82546_(heading.m_82490_(d)));
            }

            h.last = pos;
        }

        // A moved position becomes a new head sample; otherwise the newest sample is refreshed.
        if (h.last.m_82557_(pos) > 1.0E-4D) {
            h.samples.addFirst(pos);
            h.last = pos;
        } else if (!h.samples.isEmpty()) {
            h.samples.removeFirst();
            h.samples.addFirst(pos);
        }

        // The trail is capped at 1200 samples, dropping the oldest from the tail end.
        while (h.samples.size() > 1200) {
            h.samples.removeLast();
        }

        h.lastSeen = now;

        h.indexed.clear();
        h.indexed.addAll(h.samples);

        int n = h.indexed.size();
        if (h.cumulative.length < n) {
            h.cumulative = new double[n];
        }

        double distance = 0.0D;
        if (n > 0) {
            h.cumulative[0] = 0.0D;
        }

        // cumulative[i] is the path length from the head sample to sample i, so it is
        // non-decreasing, which the binary search in rawPointBehind relies on.
        for (int i = 1; i < n; i++) {
            distance += h.indexed.get(i - 1).m_82554_(h.indexed.get(i));
            h.cumulative[i] = distance;
        }

        h.totalDistance = distance;
        return h;
    }

    /**
     * Returns the point at a given path distance behind the head by linear interpolation between
     * trail samples. Past the oldest sample it extrapolates straight back along the heading, and
     * with no samples it returns the origin.
     */
    private static Vec3 rawPointBehind(History h, double distance, Vec3 heading) {
        int n = h.indexed.size();

        if (n == 0) {
            return Vec3.f_82478_;
        }

        if (n == 1 || distance <= 0.0D) {
            return h.indexed.get(0);
        }

        if (distance >= h.totalDistance) {
            return h.indexed.get(n - 1).m_82546_(heading.m_82490_(distance - h.totalDistance));
        }

        // Finds the first index in [1, n-1] whose cumulative distance reaches the target. For
        // example, with cumulative [0, 0.45, 0.9] and a distance of 0.6, low ends at 2 and the
        // fraction is 0.15 / 0.45 = 0.333.
        int low = 1;
        int high = n - 1;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (h.cumulative[mid] < distance) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }

        double start = h.cumulative[low - 1];
        double end = h.cumulative[low];
        // The 1.0E-9 floor avoids division by zero when two consecutive samples coincide.
        double fraction = (distance - start) / Math.max(1.0E-9D, end - start);
        return h.indexed.get(low - 1).m_165921_(h.indexed.get(low), fraction);
    }

    /**
     * Returns a weighted average of five points within 1.5 blocks of each other; the weights 0.40
     * + 2 * 0.22 + 2 * 0.08 add up to 1, which softens kinks in the recorded path. The nearer
     * offsets are clamped at 0.
     */
    private static Vec3 smoothTrailPoint(History h, double distance, Vec3 heading) {
        Vec3 mid = rawPointBehind(h, distance, heading);
        Vec3 near = rawPointBehind(h, Math.max(0.0D, distance - 0.75D), heading);
        Vec3 far = rawPointBehind(h, distance + 0.75D, heading);
        Vec3 near2 = rawPointBehind(h, Math.max(0.0D, distance - 1.50D), heading);
        Vec3 far2 = rawPointBehind(h, distance + 1.50D, heading);

        return mid.m_82490_(0.40D)
                .m_82549_(near.m_82490_(0.22D))
                .m_82549_(far.m_82490_(0.22D))
                .m_82549_(near2.m_82490_(0.08D))
                .m_82549_(far2.m_82490_(0.08D));
    }

    /**
     * Adds a horizontal sideways wave to the smoothed trail point. The side vector is the tangent
     * turned 90 degrees in the XZ plane, falling back to the heading, and the unchanged point is
     * returned when both are vertical or zero.
     */
    private static Vec3 pointBehind(History h, double distance, Vec3 heading) {
        Vec3 center = smoothTrailPoint(h, distance, heading);
        if (distance < 1.0E-4D || h.waveAmplitude <= 0.0D) {
            return center;
        }

        Vec3 before = smoothTrailPoint(h, Math.max(0.0D, distance - 1.0D), heading);
        Vec3 after = smoothTrailPoint(h, distance + 1.0D, heading);
        Vec3 tangent = before.m_82546_(after);
        Vec3 side = new Vec3(-tangent.f_82481_, 0.0D, tangent.f_82479_);

        if (side.m_82556_() < 1.0E-6D) {
            side = new Vec3(-heading.f_82481_, 0.0D, heading.f_82479_);
        }

        if (side.m_82556_() < 1.0E-6D) {
            return center;
        }

        side = side.m_82541_();

        // Smoothstep fade over max(3, 0.35 * wavelength) keeps the head on the trail. With
        // wavelength 11 that span is 3.85, so at distance 1.925 the wave is at half strength.
        double headFade = Mth.m_14008_(distance / Math.max(3.0D, h.waveWavelength * 0.35D), 0.0D, 1.0D);
        headFade = headFade * headFade * (3.0D - 2.0D * headFade);

        // Subtracting a phase that grows with time moves each crest toward larger distances, so
        // the wave travels from head to tail.
        double wave = Math.sin((distance * Math.PI * 2.0D / h.waveWavelength) - h.wavePhase)
                * h.waveAmplitude
                * headFade;

        return center.m_82549_(side.m_82490_(wave));
    }

    /**
     * Poses one model part at target, facing away from rear, relative to cameraBase. A near-zero
     * direction falls back to +Z so the angles stay defined. The negative Y and Z scales flip the
     * model into the orientation the part cubes are built for.
     */
    private void renderSection(
            ModelPart part,
            Vec3 target,
            Vec3 rear,
            Vec3 cameraBase,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int light,
            ResourceLocation texture,
            boolean reverseYaw,
            float widthScale,
            float heightScale,
            float lengthScale
    ) {
        Vec3 forward = target.m_82546_(rear);
        if (forward.m_82556_() < 1.0E-5D) {
            forward = new Vec3(0.0D, 0.0D, 1.0D);
        }
        forward = forward.m_82541_();

        poseStack.m_85836_();
        poseStack.m_85837_(
                target.f_82479_ - cameraBase.f_82479_,
                target.f_82480_ - cameraBase.f_82480_,
                target.f_82481_ - cameraBase.f_82481_
        );

        // Yaw comes from the horizontal components and pitch from the vertical component against
        // the horizontal length, so a segment tilts with the trail when it climbs or dives.
        double yaw = Math.atan2(forward.f_82479_, forward.f_82481_);
        double pitch = -Math.atan2(forward.f_82480_, Math.sqrt(forward.f_82479_ * forward.f_82479_ + forward.f_82481_ * forward.f_82481_));

        poseStack.m_252781_(Axis.f_252436_.m_252961_((float) yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252961_((float) pitch));

        if (reverseYaw) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        }

        poseStack.m_85841_(widthScale, -heightScale, -lengthScale);
        part.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110458_(texture)), 0xF000F0, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    @Override
    public void m_7392_(
            SpiritOfTheDeepEntity spirit,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight
    ) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.38D, 0.0D);

        // pos is the partial-tick interpolated position raised by half the entity height, and it
        // doubles as the trail head and the origin for renderSection offsets.
        Vec3 pos = new Vec3(
                Mth.m_14139_(partialTicks, spirit.f_19790_, spirit.m_20185_()),
                Mth.m_14139_(partialTicks, spirit.f_19791_, spirit.m_20186_()) + spirit.m_20206_() * 0.50D,
                Mth.m_14139_(partialTicks, spirit.f_19792_, spirit.m_20189_())
        );

        Vec3 direction = spirit.m_20184_();
        if (direction.m_82556_() < 1.0E-4D) {
            direction = Vec3.m_82498_(spirit.m_146909_(), spirit.m_146908_());
        }

        direction = direction.m_82541_();

        History h = updateHistory(spirit, pos);

        double maturity = isAncientSeaGreenVariant(spirit)
                ? 0.0D
                : Mth.m_14036_(SpiritGrowth.clientProgress(spirit.m_20148_()), 0.0F, 1.0F);

        // Maturity runs from 0 to 1, with green variants fixed at 0. At maturity 0.5 this gives
        // amplitude 0.36, wavelength 25.5 and a phase speed of 0.1275 per tick, so grown spirits
        // swing wider and slower.
        h.waveAmplitude = 0.12D + maturity * 0.48D;
        h.waveWavelength = 11.0D + maturity * 29.0D;
        h.wavePhase = (spirit.f_19797_ + partialTicks) * (0.18D - maturity * 0.105D);

        ResourceLocation texture = m_5478_(spirit);
        boolean greenEel = isAncientSeaGreenVariant(spirit);

        float growthWidth = greenEel
                ? 1.0F
                : (float) SpiritGrowth.width(SpiritGrowth.clientProgress(spirit.m_20148_()));
        // The scales are relative to a growth width of 0.40, which maps to 1; green spirits use a
        // fixed width of 1 and a height of 1.5.
        float widthScale = greenEel ? 1.0F : growthWidth / 0.40F;
        float bodyHeightScale = greenEel
                ? 1.5F
                : growthWidth / 0.40F;
        double visualLength = getVisualSpiritLength(spirit);

        // Cap the segment count so very long spirits stay bounded.
        double spacing = 0.54375D;
        // For example, a 25-block length gives ceil(25 / 0.54375) = 46, which means 45 body
        // segments from the loop below. The cap of 165 limits the body to about 89.7 blocks.
        int count = Math.max(2, (int) Math.ceil(visualLength / spacing));
        count = Math.min(165, count);

        // All three head parts share one short stretch from 0.10 to 1.0 blocks behind the head, so
        // they stay aligned with each other and with the first segment.
        Vec3 neckHeadPos = pointBehind(h, 0.10D, direction);
        Vec3 neckHeadRear = pointBehind(h, 1.0D, direction);

        renderSection(headMain, neckHeadPos, neckHeadRear, pos, poseStack, buffers, packedLight, texture, false, widthScale, bodyHeightScale, widthScale);
        renderSection(upperJaw, neckHeadPos, neckHeadRear, pos, poseStack, buffers, packedLight, texture, false, widthScale, bodyHeightScale, widthScale);
        renderSection(lowerJaw, neckHeadPos, neckHeadRear, pos, poseStack, buffers, packedLight, texture, false, widthScale, bodyHeightScale, widthScale);

        // Taper length is 0.45 * length clamped to [4.5, 15]. At length 25 it is 11.25 and starts
        // at 13.75, so a segment at 19.375 gets t = 0.5 and a taper of 0.5, with a floor of 0.03
        // at the tip.
        double tailTaperLength = Math.min(15.0D, Math.max(4.5D, visualLength * 0.45D));
        double taperStartDistance = Math.max(spacing, visualLength - tailTaperLength);

        for (int i = 1; i < count; i++) {
            double d = i * spacing;
            double taper = 1.0D;

            if (d > taperStartDistance) {
                double t = (d - taperStartDistance) / Math.max(0.0001D, tailTaperLength);
                t = Mth.m_14008_(t, 0.0D, 1.0D);
                taper = Math.max(0.03D, 1.0D - (t * t * (3.0D - 2.0D * t)));
            }

            // Each segment spans half a spacing either side of its own distance, so neighbours
            // share endpoints and the chain bends smoothly.
            Vec3 towardTail = pointBehind(h, d + spacing * 0.5D, direction);
            Vec3 towardHead = pointBehind(h, Math.max(0.0D, d - spacing * 0.5D), direction);

            renderSection(
                    segment,
                    towardHead,
                    towardTail,
                    pos,
                    poseStack,
                    buffers,
                    packedLight,
                    texture,
                    false,
                    (float) (widthScale * taper),
                    (float) (bodyHeightScale * taper),
                    1.0F
            );
        }

        poseStack.m_85849_();
        // The super call comes after the pop so it sees the caller's pose without the 0.38 lift.
        super.m_7392_(spirit, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }
}
