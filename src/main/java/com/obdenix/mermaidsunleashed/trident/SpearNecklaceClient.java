/*
 * Draws a spear on each player's back and animates it moving between back and right hand, using
 * per-player timers keyed by UUID. beginFloat and beginRecall record a start tick in FLOATING or
 * RECALLING; fraction and recallFraction turn that into 0..1 progress and drop expired entries
 * when read. BackSpearLayer, added to every player renderer, picks between a recall sequence, a
 * float along a curved path, or the resting back pose. GameEvents empties hand slots in
 * RenderPlayerEvent.Pre and puts them back in Post, and turns the DRAW key into tap or hold
 * messages and repeated hover requests.
 */
package com.obdenix.mermaidsunleashed.trident;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obdenix.mermaidsunleashed.MermaidPower;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public final class SpearNecklaceClient {
    /**
     * Animation lengths in ticks; the progress functions divide elapsed ticks by these.
     */
    private static final int FLOAT_TICKS = 14;
    private static final int RECALL_TICKS = 20;

    /**
     * sheathing runs the flight path from hand to back instead of back to hand.
     */
    private record Floating(boolean sheathing, long beginTick) {
    }

    private record Recall(long beginTick) {
    }

    /**
     * Shared by the layer and the event handlers, keyed by player UUID; timer entries are removed
     * only when a progress function reads them past their end.
     */
    private static final Map<UUID, Floating> FLOATING = new HashMap<>();
    private static final Map<UUID, Recall> RECALLING = new HashMap<>();
    /**
     * Stacks taken out of a player's hands in beforePlayer, kept here until afterPlayer puts them
     * back.
     */
    private static final Map<UUID, ItemStack> HIDDEN_HELD = new HashMap<>();
    private static final Map<UUID, ItemStack> HIDDEN_SHIELD = new HashMap<>();

    /**
     * Replaces any float already running for this player; does nothing while minecraft.f_91073_ is
     * null.
     */
    public static void beginFloat(UUID uuid, boolean sheathing) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            FLOATING.put(uuid, new Floating(sheathing, minecraft.f_91073_.m_46467_()));
        }
    }

    public static void beginRecall(UUID uuid) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            RECALLING.put(uuid, new Recall(minecraft.f_91073_.m_46467_()));
        }
    }

    /**
     * Returns -1 when no float is active, otherwise elapsed/FLOAT_TICKS clamped to 0..1; for
     * example begin 100, m_46467_ 107, partialTick 0.5 gives 7.5/14, about 0.54. Reading an
     * expired entry removes it, so callers that also need the record must fetch it first.
     */
    private static float fraction(AbstractClientPlayer player, float partialTick) {
        Floating floating = FLOATING.get(player.m_20148_());
        if (floating == null) {
            return -1.0F;
        }
        float age = (player.m_9236_().m_46467_() - floating.beginTick) + partialTick;
        // A start up to two ticks ahead is tolerated and clamps to 0; anything further ahead is
        // discarded like a finished float.
        if (age >= FLOAT_TICKS || age < -2.0F) {
            FLOATING.remove(player.m_20148_());
            return -1.0F;
        }
        return Mth.m_14036_(age / FLOAT_TICKS, 0.0F, 1.0F);
    }

    /**
     * Same as fraction but over RECALL_TICKS for the recall timer.
     */
    private static float recallFraction(AbstractClientPlayer player, float partialTick) {
        Recall recall = RECALLING.get(player.m_20148_());
        if (recall == null) {
            return -1.0F;
        }
        float age = (player.m_9236_().m_46467_() - recall.beginTick) + partialTick;
        if (age >= RECALL_TICKS || age < -2.0F) {
            RECALLING.remove(player.m_20148_());
            return -1.0F;
        }
        return Mth.m_14036_(age / RECALL_TICKS, 0.0F, 1.0F);
    }

    /**
     * A point and orientation in model space, relative to the pose the layer is handed.
     */
    private record Anchor(Vector3f position, Quaternionf rotation) {
    }

    /**
     * normalize removes any scale the matrix carries so the result is a pure rotation.
     */
    private static Anchor fromPose(PoseStack pose) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        return new Anchor(matrix.getTranslation(new Vector3f()), matrix.getUnnormalizedRotation(new Quaternionf()).normalize());
    }

    /**
     * Must match the fixed back pose in BackSpearLayer, so a float begins and ends exactly where
     * the resting spear is drawn.
     */
    private static Anchor backAnchor(PlayerModel<AbstractClientPlayer> model) {
        PoseStack pose = new PoseStack();
        model.f_102810_.m_104299_(pose);
        pose.m_85837_(0.0, 0.35, 0.21);
        pose.m_252781_(Axis.f_252403_.m_252977_(143.0F));
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        pose.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        return fromPose(pose);
    }

    /**
     * Rotation comes from the right arm's item transform, but the position from a separate offset
     * point on f_102811_; the two are combined into one anchor.
     */
    private static Anchor handAnchor(PlayerModel<AbstractClientPlayer> model) {
        PoseStack pose = new PoseStack();
        model.m_6002_(HumanoidArm.RIGHT, pose);
        pose.m_85837_(0.0, 0.125, -0.625);
        pose.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        pose.m_85837_(0.0, -0.0625, 0.125);
        Anchor rotation = fromPose(pose);
        PoseStack shoulder = new PoseStack();
        model.f_102811_.m_104299_(shoulder);
        shoulder.m_85837_(0.0, 0.66, -0.015);
        return new Anchor(fromPose(shoulder).position(), rotation.rotation());
    }

    /**
     * Smoothstep 3t²−2t³ with clamping; t = 0.25 gives 0.15625, t = 0.5 gives 0.5.
     */
    private static float smooth(float t) {
        t = Mth.m_14036_(t, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Rescales t from [start, end] to [0, 1] before easing, so values before start give 0 and
     * after end give 1; phase(0.46, 0.17, 0.75) = smooth(0.5) = 0.5.
     */
    private static float phase(float t, float start, float end) {
        return smooth((t - start) / (end - start));
    }

    /**
     * Cubic Bézier from the back anchor to the hand anchor with two control points offset from the
     * ends, driven by the eased progress so the spear speeds up and slows down.
     */
    private static Anchor flightAnchor(Anchor back, Anchor hand, float drawProgress) {
        float t = Mth.m_14036_(drawProgress, 0.0F, 1.0F);
        Vector3f from = back.position();
        Vector3f to = hand.position();
        float easeTime = smooth(t);
        float inverseEaseTime = (1.0F - easeTime);
        Vector3f control1 = new Vector3f(from).add(-0.62F, 0.26F, 0.29F);
        Vector3f control2 = new Vector3f(to).add(-0.47F, 0.23F, 0.05F);
        // Bernstein weights sum to 1, so progress 0 lands exactly on the back anchor and 1 on the
        // hand anchor.
        Vector3f position = new Vector3f(from).mul(inverseEaseTime * inverseEaseTime * inverseEaseTime)
                .add(new Vector3f(control1).mul(3.0F * inverseEaseTime * inverseEaseTime * easeTime))
                .add(new Vector3f(control2).mul(3.0F * inverseEaseTime * easeTime * easeTime))
                .add(new Vector3f(to).mul(easeTime * easeTime * easeTime));
        // Orientation stays at the back rotation until t = 0.17 and reaches the hand rotation at
        // 0.75, turning only mid-flight.
        float orientationPhase = phase(t, 0.17F, 0.75F);
        Quaternionf rotation = new Quaternionf(back.rotation()).slerp(hand.rotation(), orientationPhase);
        return new Anchor(position, rotation);
    }

    /**
     * The record is fetched before fraction because fraction may delete it. True while drawing
     * (not sheathing) or during any recall, so the held trident and the flying or recalled one are
     * not shown together.
     */
    private static boolean shouldHideHeldTrident(AbstractClientPlayer player, float partialTick) {
        Floating floating = FLOATING.get(player.m_20148_());
        float drawProgress = fraction(player, partialTick);
        if (floating != null && !floating.sheathing() && drawProgress >= 0.0F) {
            return true;
        }
        return recallFraction(player, partialTick) >= 0.0F;
    }

    /**
     * Traces a spear outline in particles along a line built from eye position and body yaw in
     * world space, not from the model anchors.
     */
    private static void spawnRecallBubbles(AbstractClientPlayer player, float partialTick, float progress) {
        if (!player.m_20072_()) {
            return;
        }
        // Skips every other value, e.g. f_19797_ 10 with partialTick 0.35 gives 10 + 3 = 13, odd,
        // so nothing spawns.
        if (((player.f_19797_ + (int) (partialTick * 10.0F)) & 1) != 0) {
            return;
        }
        Vec3 eye = player.m_20299_(partialTick);
        float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        Vec3 forward = Vec3.m_82498_(0.0F, bodyYaw).m_82541_();
        // Horizontal vector at right angles to forward, used to spread particles sideways.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_).m_82541_();
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        Vec3 hand = eye.m_82549_(right.m_82490_(-0.3)).m_82549_(up.m_82490_(-0.42)).m_82549_(forward.m_82490_(0.16));
        double shaftLength = 0.66;
        double handleLength = 0.38;
        // Eight points along the 0.38-long handle.
        for (int i = 0; i <= 7; i++) {
            double distance = (i / 7.0) * handleLength;
            Vec3 p = hand.m_82549_(forward.m_82490_(distance));
            player.m_9236_().m_7106_(ParticleTypes.f_123795_, p.f_82479_, p.f_82480_, p.f_82481_, 0.0, 0.002, 0.0);
        }
        Vec3 head = hand.m_82549_(forward.m_82490_(shaftLength));
        // Four points between 0.46 and 0.64 along forward, bridging handle and head.
        for (int i = 0; i <= 3; i++) {
            double t = i / 3.0;
            Vec3 p = hand.m_82549_(forward.m_82490_(handleLength + 0.08 + t * 0.18));
            player.m_9236_().m_7106_(ParticleTypes.f_123795_, p.f_82479_, p.f_82480_, p.f_82481_, 0.0, 0.004, 0.0);
        }
        // Pairs fanning out to ±0.10 sideways at the head, placed 0.66 ahead.
        for (int i = 0; i <= 3; i++) {
            double t = i / 3.0;
            Vec3 left = head.m_82549_(right.m_82490_(-0.10 * t)).m_82549_(forward.m_82490_(-0.02 * t));
            Vec3 rightEdge = head.m_82549_(right.m_82490_(0.10 * t)).m_82549_(forward.m_82490_(-0.02 * t));
            player.m_9236_().m_7106_(ParticleTypes.f_123795_, left.f_82479_, left.f_82480_, left.f_82481_, 0.0, 0.004, 0.0);
            player.m_9236_().m_7106_(ParticleTypes.f_123795_, rightEdge.f_82479_, rightEdge.f_82480_, rightEdge.f_82481_, 0.0, 0.004, 0.0);
        }
        // Random ring of extra bubbles around the hand only in the later part of the sequence.
        if (progress > 0.55F) {
            for (int i = 0; i < 5; i++) {
                double angle = player.m_9236_().f_46441_.m_188500_() * Math.PI * 2.0;
                double radius = 0.06 + player.m_9236_().f_46441_.m_188500_() * 0.06;
                Vec3 p = hand
                        .m_82549_(right.m_82490_(Math.cos(angle) * radius))
                        .m_82549_(up.m_82490_(Math.sin(angle) * radius))
                        .m_82549_(forward.m_82490_(player.m_9236_().f_46441_.m_188500_() * 0.25));
                player.m_9236_().m_7106_(ParticleTypes.f_123795_, p.f_82479_, p.f_82480_, p.f_82481_, 0.0, 0.005, 0.0);
            }
        }
    }

    private static final class BackSpearLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        BackSpearLayer(PlayerRenderer renderer) {
            super(renderer);
        }

        @Override
        public void m_6494_(
                PoseStack pose,
                MultiBufferSource buffers,
                int light,
                AbstractClientPlayer player,
                float limbSwing,
                float limbSwingAmount,
                float partialTick,
                float age,
                float yaw,
                float pitch
        ) {
            ItemStack spear = SpearNecklaceBridge.backSpear(player);
            if (player.m_20145_()) {
                return;
            }
            // progress < 0 means fraction found the float expired; the local copy is cleared so
            // the stale record is not used below.
            Floating floating = FLOATING.get(player.m_20148_());
            float progress = fraction(player, partialTick);
            if (progress < 0.0F) {
                floating = null;
            }
            float recall = recallFraction(player, partialTick);
            // A recall takes priority over both the float and the resting spear and always draws a
            // fresh trident stack.
            if (recall >= 0.0F) {
                // Every path inside pushes once and pops once before returning.
                pose.m_85836_();
                // First 45%: the spear hovers behind the back with a small sine bob and tilt
                // wobble, rising slightly as liftProgress grows.
                if (recall < 0.45F) {
                    Anchor back = backAnchor(m_117386_());
                    float liftProgress = phase(recall, 0.0F, 0.45F);
                    Vector3f angled = new Vector3f(back.position()).add(-0.20F, -0.04F + (float) Math.sin((player.f_19797_ + partialTick) * 0.35F) * 0.02F, 0.26F);
                    Vector3f rise = new Vector3f(angled).add(0.0F, 0.04F * liftProgress, 0.02F * liftProgress);
                    pose.m_252880_(rise.x, rise.y, rise.z);
                    pose.m_252781_(new Quaternionf(back.rotation()).rotateZ((float) Math.toRadians(-8.0 * Math.sin((player.f_19797_ + partialTick) * 0.18F))));
                    Minecraft.m_91087_().m_91291_().m_269491_(
                            player,
                            new ItemStack(MermaidTridentRegistration.item()),
                            ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                            false,
                            pose,
                            buffers,
                            player.m_9236_(),
                            light,
                            OverlayTexture.f_118083_,
                            0
                    );
                } else {
                    // From 0.45 bubbles spawn; nothing is drawn until 0.70, then the spear appears
                    // in the hand and grows from 0.55 to full scale, e.g. recall 0.85 gives
                    // actualization 0.5 and scale 0.775.
                    float actualization = phase(recall, 0.70F, 1.0F);
                    spawnRecallBubbles(player, partialTick, phase(recall, 0.45F, 1.0F));
                    if (actualization > 0.0F) {
                        Anchor hand = handAnchor(m_117386_());
                        pose.m_252880_(hand.position().x, hand.position().y, hand.position().z);
                        pose.m_252781_(hand.rotation());
                        float scale = 0.55F + 0.45F * actualization;
                        pose.m_85841_(scale, scale, scale);
                        Minecraft.m_91087_().m_91291_().m_269491_(
                                player,
                                new ItemStack(MermaidTridentRegistration.item()),
                                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                                false,
                                pose,
                                buffers,
                                player.m_9236_(),
                                light,
                                OverlayTexture.f_118083_,
                                0
                        );
                    }
                }
                pose.m_85849_();
                return;
            }
            // During a float a fresh trident is drawn even if the back slot is empty.
            if (floating != null) {
                spear = new ItemStack(MermaidTridentRegistration.item());
            }
            if (spear.m_41619_()) {
                return;
            }
            pose.m_85836_();
            // Resting pose, applied onto the incoming pose; kept in step with backAnchor.
            if (floating == null) {
                m_117386_().f_102810_.m_104299_(pose);
                pose.m_85837_(0.0, 0.35, 0.21);
                pose.m_252781_(Axis.f_252403_.m_252977_(143.0F));
                pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
                pose.m_252781_(Axis.f_252436_.m_252977_(90.0F));
            } else {
                // Sheathing plays the same path in reverse, from hand back to back.
                float drawProgress = floating.sheathing() ? 1.0F - progress : progress;
                Anchor back = backAnchor(m_117386_());
                Anchor hand = handAnchor(m_117386_());
                Anchor desired = flightAnchor(back, hand, drawProgress);
                pose.m_252880_(desired.position().x, desired.position().y, desired.position().z);
                pose.m_252781_(desired.rotation());
            }
            Minecraft.m_91087_().m_91291_().m_269491_(
                    player,
                    spear,
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    false,
                    pose,
                    buffers,
                    player.m_9236_(),
                    light,
                    OverlayTexture.f_118083_,
                    0
            );
            pose.m_85849_();
        }
    }

    /**
     * Default key is R; tap and hold are told apart in onClientTick.
     */
    public static final KeyMapping DRAW = new KeyMapping("key.mermaidsunleashed.draw_trident", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.mermaidsunleashed");

    @Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            event.register(DRAW);
        }

        @SubscribeEvent
        public static void layers(EntityRenderersEvent.AddLayers event) {
            for (String skin : event.getSkins()) {
                PlayerRenderer renderer = event.getSkin(skin);
                if (renderer != null) {
                    renderer.m_115326_(new BackSpearLayer(renderer));
                }
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT)
    public static final class GameEvents {
        /**
         * wasDown gives press and release edges; heldTicks counts ticks held; shortcutConsumed
         * marks that the hold action already fired so release sends nothing.
         */
        private static boolean wasDown;
        /**
         * hoverRequested is the last value sent, signalTicks counts ticks since that send,
         * hoverSprintCooldown counts down after sprinting.
         */
        private static boolean hoverRequested;
        private static int signalTicks;
        private static int hoverSprintCooldown;
        private static int heldTicks;
        private static boolean shortcutConsumed;

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase runs, so the counters advance once per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            // With no local player the hover state is reset, so the next session sends its first
            // value afresh.
            if (mc.f_91074_ == null) {
                wasDown = false;
                hoverRequested = false;
                signalTicks = 0;
                return;
            }
            // The key counts as up while mc.f_91080_ is set.
            boolean down = mc.f_91080_ == null && DRAW.m_90857_();
            if (down && !wasDown) {
                heldTicks = 0;
                shortcutConsumed = false;
            }
            if (down && !shortcutConsumed) {
                heldTicks++;
                // Holding for 10 ticks sends the armor toggle once; releasing earlier, say after 4
                // ticks, sends the plain toggle instead.
                if (heldTicks == 10) {
                    SpearNecklaceNetwork.sendToggleArmor();
                    shortcutConsumed = true;
                }
            }
            if (!down && wasDown && !shortcutConsumed) {
                SpearNecklaceNetwork.sendToggle();
            }
            wasDown = down;
            while (DRAW.m_90859_()) {
                // discard queued clicks; the key is handled through its held state above
            }
            // Hover stays off for 15 ticks after sprinting stops.
            if (mc.f_91074_.m_20142_()) {
                hoverSprintCooldown = 15;
            } else if (hoverSprintCooldown > 0) {
                hoverSprintCooldown--;
            }
            boolean wantHover = mc.f_91080_ == null
                    && FAPlayerPackDetector.active()
                    && MermaidPower.hasPower(mc.f_91074_)
                    && mc.f_91074_.m_20072_()
                    && !mc.f_91074_.m_20142_()
                    && hoverSprintCooldown == 0
                    && !mc.f_91074_.m_5833_();
            signalTicks++;
            // Sent at once on any change, and repeated every 5 ticks while hover is wanted; a
            // false value is sent only once, on the change.
            if (wantHover != hoverRequested || (wantHover && signalTicks >= 5)) {
                UnderwaterHoverMode.send(wantHover);
                hoverRequested = wantHover;
                signalTicks = 0;
            }
        }

        @SubscribeEvent
        public static void beforePlayer(RenderPlayerEvent.Pre event) {
            if (event.getEntity() instanceof AbstractClientPlayer player) {
                ItemStack offhand = player.m_21206_();
                if (offhand.m_150930_(Items.f_42740_) && offhand.m_41782_() && offhand.m_41783_().m_128471_("MermaidModuleShield")) {
                    HIDDEN_SHIELD.put(player.m_20148_(), offhand);
                    player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
                }
                if (!shouldHideHeldTrident(player, event.getPartialTick())) {
                    return;
                }
                ItemStack held = player.m_21205_();
                if (!held.m_150930_(MermaidTridentRegistration.item())) {
                    return;
                }
                // Keeps the first stored stack so a second Pre for the same player cannot
                // overwrite it before Post restores it.
                if (HIDDEN_HELD.containsKey(player.m_20148_())) {
                    return;
                }
                HIDDEN_HELD.put(player.m_20148_(), held);
                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            }
        }

        @SubscribeEvent
        public static void afterPlayer(RenderPlayerEvent.Post event) {
            if (event.getEntity() instanceof AbstractClientPlayer player) {
                ItemStack hiddenShield = HIDDEN_SHIELD.remove(player.m_20148_());
                if (hiddenShield != null) {
                    player.m_21008_(InteractionHand.OFF_HAND, hiddenShield);
                }
                ItemStack original = HIDDEN_HELD.remove(player.m_20148_());
                if (original != null) {
                    player.m_21008_(InteractionHand.MAIN_HAND, original);
                }
            }
        }

        @SubscribeEvent
        public static void beforeFirstPersonHand(RenderHandEvent event) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null) {
                return;
            }
            if (event.getHand() == InteractionHand.OFF_HAND && event.getItemStack().m_150930_(Items.f_42740_)
                    && event.getItemStack().m_41782_() && event.getItemStack().m_41783_().m_128471_("MermaidModuleShield")) {
                event.setCanceled(true);
                return;
            }
            if (event.getHand() != InteractionHand.MAIN_HAND) {
                return;
            }
            if (!shouldHideHeldTrident(player, event.getPartialTick())) {
                return;
            }
            if (event.getItemStack().m_150930_(MermaidTridentRegistration.item())) {
                event.setCanceled(true);
            }
        }
    }
}
