/*
 * Draws a long serpent entity as a head followed by a chain of body sections placed along a trail
 * of recent head positions. Each frame the render method records the interpolated head position
 * into a per-entity History kept in a static map. The History is seeded with a straight, wavy
 * trail when it is new, stale or the head jumped. pointBehind measures distance along that trail,
 * and wavyPoint adds a travelling sideways wave to the point it finds. renderSection then places
 * and orients one shared model part between two trail points, and the parts built from createLayer
 * are reused for every section.
 */
package com.obdenix.mermaidsunleashed.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obdenix.mermaidsunleashed.entity.GoldenLeviathanEntity;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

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

/**
 * Renders the leviathan as a head followed by a chain of body sections laid
 * along the path the entity has recently travelled.
 */
public final class GoldenLeviathanRenderer extends EntityRenderer<GoldenLeviathanEntity> {
    /**
     * Texture bound for every section; m_5478_ returns it unconditionally and the render method
     * passes it to each renderSection call.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("mermaidsunleashed",
            "textures/entity/golden_leviathan.png");
    private static final ResourceLocation GREEN_TEXTURE = new ResourceLocation("mermaidsunleashed",
            "textures/entity/spirit_fishmeal_green.png");
    /**
     * One trail per entity UUID, static so it is shared by every renderer instance; updateHistory
     * creates an entry on first sight and refreshes it each frame.
     */
    private static final Map<UUID, History> HISTORIES = new WeakHashMap<>();
    /**
     * Top-level parts looked up by name in the constructor; the names must match those created in
     * createLayer.
     */
    private final ModelPart headMain; private final ModelPart upperJaw; private final ModelPart lowerJaw;
    private final ModelPart segment; private final ModelPart tailBeginning; private final ModelPart tail;

    private static boolean isAncientSeaGreenVariant(GoldenLeviathanEntity entity) { return false; }
    /**
     * Fixed body length in blocks, used both for the culling radius and for the section count: 50
     * / 0.84 rounds up to 60 sections.
     */
    private static double getVisualLength(GoldenLeviathanEntity entity) { return 50.0; }

    public GoldenLeviathanRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // The lookups below depend on the six names given to the top-level parts in createLayer.
        ModelPart root = createLayer().m_171564_();
        headMain = root.m_171324_("headMain"); upperJaw = root.m_171324_("upperJaw"); lowerJaw = root.m_171324_("lowerJaw");
        segment = root.m_171324_("segment"); tailBeginning = root.m_171324_("tailBeginning"); tail = root.m_171324_("tail");
        this.f_114477_ = 0.0F;
    }

    /** The body trails far behind the entity origin, so the culling box is grown by the body length
     * to keep the trailing sections from vanishing while the head is off screen. */
    @Override public boolean m_5523_(GoldenLeviathanEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // The radius is kept between 6 and 40; with the fixed length of 50 the sum 53 is capped to
        // 40.
        double radius = Math.max(6.0, Math.min(40.0, getVisualLength(entity) + 3.0));
        // Visibility is tested against the entity's box grown by that radius on every side.
        return frustum.m_113029_(entity.m_20191_().m_82400_(radius));
    }

    /**
     * Builds six separate top-level parts, all at the identity pose, because each one is placed
     * and rotated at draw time by renderSection rather than through a parent hierarchy.
     */
    private static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition(); PartDefinition root = mesh.m_171576_();
        PartDefinition headMain = root.m_171599_("headMain", CubeListBuilder.m_171558_(), PartPose.f_171404_); PartDefinition upperJaw = root.m_171599_("upperJaw", CubeListBuilder.m_171558_(), PartPose.f_171404_); PartDefinition lowerJaw = root.m_171599_("lowerJaw", CubeListBuilder.m_171558_(), PartPose.f_171404_); PartDefinition segment = root.m_171599_("segment", CubeListBuilder.m_171558_(), PartPose.f_171404_); PartDefinition tailBeginning = root.m_171599_("tailBeginning", CubeListBuilder.m_171558_(), PartPose.f_171404_); PartDefinition tail = root.m_171599_("tail", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        lowerJaw.m_171599_("cube0", CubeListBuilder.m_171558_().m_171514_(26, 0).m_171488_(-2.5F, 0.25F, -6.5F, 5.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        headMain.m_171599_("cube1", CubeListBuilder.m_171558_().m_171514_(0, 15).m_171488_(-3.0F, -2.5F, -2.5F, 6.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        headMain.m_171599_("cube2", CubeListBuilder.m_171558_().m_171514_(28, 41).m_171488_(0.0F, -4.3F, 0.5F, 0.01F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        headMain.m_171599_("cube3", CubeListBuilder.m_171558_().m_171514_(40, 45).m_171488_(0.0F, 3.3F, 0.5F, 0.01F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        upperJaw.m_171599_("cube4", CubeListBuilder.m_171558_().m_171514_(18, 26).m_171488_(-2.0F, -2.25F, -6.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        // A body segment is a 4 by 6 by 9 box centred on its origin along z and slightly inflated,
        // with two 0.01-wide cubes forming flat fins above and below.
        segment.m_171599_("cube0", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.0F, -2.5F, -4.5F, 4.0F, 6.0F, 9.0F, new CubeDeformation(0.1F)), PartPose.f_171404_);
        segment.m_171599_("cube1", CubeListBuilder.m_171558_().m_171514_(22, 15).m_171488_(0.0F, -4.0F, -4.5F, 0.01F, 2.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        segment.m_171599_("cube2", CubeListBuilder.m_171558_().m_171514_(0, 26).m_171488_(0.0F, 3.0F, -4.5F, 0.01F, 2.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tailBeginning.m_171599_("cube0", CubeListBuilder.m_171558_().m_171514_(26, 6).m_171488_(-2.0F, -2.5F, -1.5F, 4.0F, 6.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tailBeginning.m_171599_("cube1", CubeListBuilder.m_171558_().m_171514_(40, 11).m_171488_(0.0F, -4.0F, -1.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tailBeginning.m_171599_("cube2", CubeListBuilder.m_171558_().m_171514_(44, 0).m_171488_(0.0F, 3.0F, -1.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        // The tail cubes step backwards along +z from -3.5 to 13.5, so this single part draws the
        // whole fin end.
        tail.m_171599_("cube0", CubeListBuilder.m_171558_().m_171514_(40, 6).m_171488_(-1.0F, -0.5F, 5.5F, 2.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube1", CubeListBuilder.m_171558_().m_171514_(0, 37).m_171488_(0.0F, -1.5F, 8.5F, 0.01F, 4.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube2", CubeListBuilder.m_171558_().m_171514_(34, 45).m_171488_(-0.5F, 0.0F, 8.5F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube3", CubeListBuilder.m_171558_().m_171514_(32, 40).m_171488_(0.0F, -2.0F, 5.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube4", CubeListBuilder.m_171558_().m_171514_(38, 40).m_171488_(0.0F, 1.0F, 5.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube5", CubeListBuilder.m_171558_().m_171514_(34, 26).m_171488_(-1.5F, -1.0F, 2.5F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube6", CubeListBuilder.m_171558_().m_171514_(40, 21).m_171488_(0.0F, -2.5F, 2.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube7", CubeListBuilder.m_171558_().m_171514_(16, 41).m_171488_(0.0F, 1.5F, 2.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube8", CubeListBuilder.m_171558_().m_171514_(32, 33).m_171488_(-2.0F, -1.5F, -0.5F, 4.0F, 4.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube9", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(0.0F, -3.0F, -0.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube10", CubeListBuilder.m_171558_().m_171514_(22, 41).m_171488_(0.0F, 2.0F, -0.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube11", CubeListBuilder.m_171558_().m_171514_(18, 33).m_171488_(-2.0F, -2.0F, -3.5F, 4.0F, 5.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube12", CubeListBuilder.m_171558_().m_171514_(44, 40).m_171488_(0.0F, -3.5F, -3.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        tail.m_171599_("cube13", CubeListBuilder.m_171558_().m_171514_(28, 45).m_171488_(0.0F, 2.5F, -3.5F, 0.01F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
        // Texture size of 64 by 64 for the UV offsets used above.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override public ResourceLocation m_5478_(GoldenLeviathanEntity entity) { return TEXTURE; }

    /**
     * Trail of one entity: samples is ordered newest first, last is the head position most
     * recently pushed, and lastSeen is the level time of the latest update, used to detect a stale
     * trail.
     */
    private static final class History {
        final ArrayDeque<Vec3> samples = new ArrayDeque<>(); Vec3 last; long lastSeen;
    }

    /**
     * Records this frame's head position and returns the entity's History, reseeding it first when
     * needed so pointBehind always has a trail to walk.
     */
    private static History updateHistory(GoldenLeviathanEntity entity, Vec3 pos) {
        // now comes from the entity's level and is compared with lastSeen in the same units.
        History h = HISTORIES.computeIfAbsent(entity.m_20148_(), ignored -> new History()); long now = entity.m_9236_().m_46467_();
        // Reseed when there is no trail yet, when the entity went unrendered for more than 3 time
        // units, or when the head moved over 5 blocks (squared distance 25) since the last push,
        // so a jump does not stretch the body across the gap.
        if (h.last == null || now - h.lastSeen > 3 || h.last.m_82557_(pos) > 25.0) {
            // The seed line runs back from the head along heading, taken from velocity or, when
            // nearly still, from the look angles. side is the horizontal perpendicular (-z, 0, x),
            // falling back to +x when heading is vertical, and phase ties the seed wave to the
            // tick count.
            h.samples.clear(); Vec3 heading = entity.m_20184_(); if (heading.m_82556_() < 1.0E-4) heading = Vec3.m_82498_(entity.m_146909_(), entity.m_146908_()); heading = heading.m_82541_(); Vec3 side = new Vec3(-heading.f_82481_,0,heading.f_82479_); if (side.m_82556_() < 1.0E-4) side = new Vec3(1,0,0); side = side.m_82541_(); double phase = entity.f_19797_ * 0.21;
            // 160 samples 0.45 apart reach back 159 × 0.45 = 71.55 blocks, longer than the body.
            // The sideways offset has amplitude 0.23 and ramps in over the first 5 blocks, so at d
            // = 2.25 it is scaled by 0.45.
            for (int i=0;i<160;i++) { double d=i*0.45; double wave=Math.sin(d*0.48-phase)*0.23*Math.min(1.0,d/5.0); h.samples.addLast(pos.m_82546_(heading.m_82490_(d)).m_82549_(side.m_82490_(wave))); }
            // The first seed sample equals pos, so the step below sees zero distance and only
            // replaces that sample.
            h.last=pos;
        }
        // A head more than 0.1 from the last pushed sample is pushed as a new one. A nearer head
        // only replaces the front sample, so idling or many frames per tick never grow the deque.
        // The next line keeps at most 1200 samples, dropping the oldest; over 0.1 apart they reach
        // past 120 back, beyond the longest body.
        if (h.last.m_82557_(pos) > 0.01) { h.samples.addFirst(pos); h.last=pos; } else if (!h.samples.isEmpty()) { h.samples.removeFirst(); h.samples.addFirst(pos); }
        while (h.samples.size() > 1200) h.samples.removeLast(); h.lastSeen=now; return h;
    }
    /**
     * Walks the trail from the newest sample, summing segment lengths and skipping segments under
     * 1.0E-5, and interpolates inside the segment where the running total reaches distance. With
     * samples 0.45 apart, a distance of 1.0 lands 0.1 / 0.45 ≈ 0.22 of the way into the third
     * segment. Past the trail's end it extrapolates backwards along heading by the shortfall; an
     * empty trail returns Vec3.f_82478_.
     */
    private static Vec3 pointBehind(History h,double distance,Vec3 heading){Iterator<Vec3> it=h.samples.iterator();if(!it.hasNext())return Vec3.f_82478_;Vec3 previous=it.next();double walked=0;while(it.hasNext()){Vec3 next=it.next();double length=previous.m_82554_(next);if(length>1.0E-5){if(walked+length>=distance)return previous.m_165921_(next,(distance-walked)/length);walked+=length;}previous=next;}return previous.m_82546_(heading.m_82490_(Math.max(0,distance-walked)));}

    /** Point on the trail at the given distance, pushed sideways by a travelling sine wave
     * that fades in over the first few blocks behind the head. */
    private static Vec3 wavyPoint(History h,double d,Vec3 heading,GoldenLeviathanEntity entity,float partialTicks) {
        // Neighbours 0.45 toward and away from the head give the local direction; ahead is clamped
        // at distance 0 so it never passes the head.
        Vec3 base=pointBehind(h,d,heading); Vec3 ahead=pointBehind(h,Math.max(0,d-0.45),heading); Vec3 behind=pointBehind(h,d+0.45,heading);
        Vec3 tangent=ahead.m_82546_(behind); if(tangent.m_82556_()<1.0E-5) tangent=heading; tangent=tangent.m_82541_();
        // lateral is the horizontal perpendicular of the tangent; a vertical tangent falls back to
        // +x.
        Vec3 lateral=new Vec3(-tangent.f_82481_,0,tangent.f_82479_); if(lateral.m_82556_()<1.0E-5) lateral=new Vec3(1,0,0); else lateral=lateral.m_82541_();
        // t adds the partial tick so the wave moves smoothly between ticks. envelope is 0 up to d
        // = 0.25 and reaches 1 at d = 5.25; at d = 2.75 it is 0.5, capping the offset at 0.235.
        double t=entity.f_19797_+partialTicks; double envelope=Math.min(1.0,Math.max(0.0,(d-0.25)/5.0)); double wave=Math.sin(d*0.48-t*0.21)*0.47*envelope;
        return base.m_82549_(lateral.m_82490_(wave));
    }
    /**
     * Overload that draws the section with its full cross-section.
     */
    private void renderSection(ModelPart part,Vec3 target,Vec3 rear,Vec3 cameraBase,PoseStack pose,MultiBufferSource buffer,int light,ResourceLocation texture,boolean reverseYaw){renderSection(part,target,rear,cameraBase,pose,buffer,light,texture,reverseYaw,1.0f);}
    /**
     * The section is placed at target and faces away from rear. crossSectionScale shrinks only the
     * cross-section; z stays 1 so the section's length is unchanged. A fixed light value is used
     * regardless of the light argument.
     */
    private void renderSection(ModelPart part,Vec3 target,Vec3 rear,Vec3 cameraBase,PoseStack pose,MultiBufferSource buffer,int light,ResourceLocation texture,boolean reverseYaw,float crossSectionScale){
        // Direction from rear to target; if the two points coincide the section faces +z instead
        // of normalising a zero vector.
        Vec3 forward=target.m_82546_(rear); if(forward.m_82556_()<1.0E-5) forward=new Vec3(0,0,1); forward=forward.m_82541_();
        // Each section gets its own push and pop, and is translated by its offset from cameraBase,
        // the head position the render method passes in.
        pose.m_85836_(); pose.m_85837_(target.f_82479_-cameraBase.f_82479_,target.f_82480_-cameraBase.f_82480_,target.f_82481_-cameraBase.f_82481_);
        // yaw is the horizontal heading from atan2(x, z); pitch is the negated angle of forward
        // above the horizontal plane.
        double yaw=Math.atan2(forward.f_82479_,forward.f_82481_); double pitch=-Math.atan2(forward.f_82480_,Math.sqrt(forward.f_82479_*forward.f_82479_+forward.f_82481_*forward.f_82481_));
        // Yaw is applied before pitch, then the optional half turn. The first scale negates y and
        // z, enlarges the cross-section fourfold and stretches z by 64/36 ≈ 1.78; the second scale
        // then narrows only x and y.
        pose.m_252781_(Axis.f_252436_.m_252961_((float)yaw)); pose.m_252781_(Axis.f_252529_.m_252961_((float)pitch)); if(reverseYaw)pose.m_252781_(Axis.f_252436_.m_252977_(180f)); pose.m_85841_(4f,-4f,-(64/36f)); pose.m_85841_(crossSectionScale,crossSectionScale,1f); part.m_104301_(pose,buffer.m_6299_(RenderType.m_110458_(texture)),15728880,OverlayTexture.f_118083_); pose.m_85849_();
    }
    /**
     * Raises the whole body by 0.38 and takes the head position interpolated between ticks, lifted
     * to half the entity height. Heading falls back to the look angles when the entity is nearly
     * still. The section count is ceil(length / 0.84) clamped to the range 2 to 72, which is 60
     * for the fixed length. Sections sit 0.84 apart along the trail, and each rear point lies a
     * little further back, so every section faces along the trail toward the head.
     */
    @Override public void m_7392_(GoldenLeviathanEntity entity,float yaw,float partialTicks,PoseStack pose,MultiBufferSource buffer,int light){pose.m_85836_();pose.m_85837_(0,0.38,0);Vec3 pos=new Vec3(Mth.m_14139_(partialTicks,entity.f_19790_,entity.m_20185_()),Mth.m_14139_(partialTicks,entity.f_19791_,entity.m_20186_())+entity.m_20206_()*0.5,Mth.m_14139_(partialTicks,entity.f_19792_,entity.m_20189_()));Vec3 velocity=entity.m_20184_();if(velocity.m_82556_()<1.0E-4)velocity=Vec3.m_82498_(entity.m_146909_(),entity.m_146908_());Vec3 heading=velocity.m_82541_();History h=updateHistory(entity,pos);ResourceLocation texture=m_5478_(entity);double visualLength=getVisualLength(entity);double spine=0.84;int n=Math.max(2,(int)Math.ceil(visualLength/spine));n=Math.min(72,n);
        // The head and both jaws share one position and facing, taken from unwaved trail points
        // 0.22 and 0.50 behind, so the jaws stay aligned with the head.
        Vec3 neckHeadPos = pointBehind(h, 0.22, heading); Vec3 neckHeadRear = pointBehind(h, 0.50, heading); renderSection(headMain,neckHeadPos,neckHeadRear,pos,pose,buffer,light,texture,false); renderSection(upperJaw,neckHeadPos,neckHeadRear,pos,pose,buffer,light,texture,false); renderSection(lowerJaw,neckHeadPos,neckHeadRear,pos,pose,buffer,light,texture,false);
        // Segments run from i = 1 to n-2. Over the last 18 the scale eases from 1.0 down to 0.48.
        // With 9 remaining, taperProgress = 0.5 gives a smoothstep of 0.5 and a scale of 0.74.
        for(int i=1;i<n-1;i++){double d=i*spine+(i==1?0.05:0);Vec3 p=wavyPoint(h,d,heading,entity,partialTicks);Vec3 rear=wavyPoint(h,d+0.28,heading,entity,partialTicks);int remaining=(n-2)-i;double taperProgress=1.0-Math.min(18,remaining)/18.0;double smooth=taperProgress*taperProgress*(3.0-2.0*taperProgress);float scale=(float)(1.0-0.52*smooth);renderSection(segment,p,rear,pos,pose,buffer,light,texture,false,scale);} 
        // With n = 60, tailStart = 58 * 0.84 = 48.72. Three smaller segments (0.44 to 0.34) continue the
        // taper past 0.48, then the tail pieces follow at 0.30 and 0.28. The final pop closes the
        // push made at the top of the render method.
        double tailStart=(n-2)*spine;float[] tailScales={0.44f,0.39f,0.34f};double[] offsets={0.28,0.54,0.78};for(int i=0;i<offsets.length;i++){double d=tailStart+offsets[i];renderSection(segment,wavyPoint(h,d,heading,entity,partialTicks),wavyPoint(h,d+0.24,heading,entity,partialTicks),pos,pose,buffer,light,texture,false,tailScales[i]);} 
        {double d=tailStart+0.96; renderSection(tailBeginning,wavyPoint(h,d,heading,entity,partialTicks),wavyPoint(h,d+0.22,heading,entity,partialTicks),pos,pose,buffer,light,texture,false,0.30f);} {double d=tailStart+1.32; renderSection(tail,wavyPoint(h,d+0.05,heading,entity,partialTicks),wavyPoint(h,d+0.30,heading,entity,partialTicks),pos,pose,buffer,light,texture,false,0.28f);} pose.m_85849_();super.m_7392_(entity,yaw,partialTicks,pose,buffer,light);} }
