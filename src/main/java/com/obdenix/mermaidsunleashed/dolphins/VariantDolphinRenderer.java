/*
 * Draws dolphins with one of 39 skins chosen from the UUID hash, and switches to 25-frame growth
 * textures while ARMOR_STATES, filled through receiveArmorState, marks the dolphin as armored. On
 * each call, render moves a per-UUID morph value up or down by the number of m_46467_() ticks
 * since its last call. m_5478_ then reads that stored value to pick the texture. morphProgress and
 * lastTick belong to each renderer instance, while ARMOR_STATES is static and shared by every
 * instance. Variant 38 is always drawn at double size; other variants grow to double size only
 * once the morph reaches 1.
 */
package com.obdenix.mermaidsunleashed.dolphins;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.DolphinRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Dolphin;

/** Chooses one stable dolphin skin for each entity UUID, including a fixed giant. */
public final class VariantDolphinRenderer extends DolphinRenderer
{
    /**
     * Index i holds dolphin_NN with NN equal to i + 1, so index 0 is dolphin_01 and index 38 is
     * dolphin_39.
     */
    private static final ResourceLocation[] SKINS =
        new ResourceLocation[39];
    /**
     * The last index of SKINS; only the UUIDs that hash to 38 get the permanent double scale.
     */
    private static final int GIANT_VARIANT = 38;
    private static final float GIANT_SCALE = 2.0F;
    /**
     * A full morph from 0 to 1 takes 24 elapsed ticks, and GROWTH holds frames 0 to 24, which is
     * 25 per variant.
     */
    private static final int MORPH_TICKS = 24;
    private final Map<UUID, Float> morphProgress = new HashMap<>();
    private final Map<UUID, Long> lastTick = new HashMap<>();
    private static final ResourceLocation[][] GROWTH =
        new ResourceLocation[39][MORPH_TICKS + 1];
    /**
     * Keyed by dolphin UUID; a dolphin with no entry counts as unarmored.
     */
    private static final Map<UUID, Boolean> ARMOR_STATES =
        new HashMap<>();

    static
    {
        for (int i = 0; i < SKINS.length; i++)
        {
            SKINS[i] = new ResourceLocation(
                "mermaidsunleashed",
                String.format(Locale.ROOT,
                    "textures/entity/dolphin_variants/dolphin_%02d.png",
                    i + 1)
            );
            for (int frame = 0; frame <= MORPH_TICKS; frame++)
            {
                GROWTH[i][frame] = new ResourceLocation(
                    "mermaidsunleashed",
                    String.format(Locale.ROOT,
                        "textures/entity/dolphin_armor_growth/dolphin_%02d_%02d.png",
                        i + 1, frame)
                );
            }
        }
    }

    public VariantDolphinRenderer(EntityRendererProvider.Context context)
    {
        super(context);
    }

    /**
     * floorMod keeps the result in 0..38 even for a negative hashCode, so a hash of -1 gives 38,
     * the giant.
     */
    private static int variant(Dolphin dolphin)
    {
        UUID uuid = dolphin.m_20148_();
        return Math.floorMod(uuid.hashCode(), SKINS.length);
    }

    public static void receiveArmorState(UUID dolphin, boolean armored)
    {
        ARMOR_STATES.put(dolphin, armored);
    }

    private static boolean ownerHasArmor(Dolphin dolphin)
    {
        return ARMOR_STATES.getOrDefault(dolphin.m_20148_(), false);
    }

    @Override
    public ResourceLocation m_5478_(Dolphin dolphin)
    {
        Float morph = morphProgress.get(dolphin.m_20148_());
        // A missing or zero morph shows the plain skin, so growth frame 0 is never chosen here.
        if (morph == null || morph <= 0.0F)
        {
            return SKINS[variant(dolphin)];
        }
        // ceil maps any positive morph to at least frame 1; morph 0.5 gives frame 12, and morph
        // 0.01 gives ceil(0.24) = frame 1.
        int frame = Mth.m_14045_(
            (int) Math.ceil(Math.min(1.0F, morph) * MORPH_TICKS), 0, MORPH_TICKS);
        return GROWTH[variant(dolphin)][frame];
    }

    public void render(
        Dolphin dolphin,
        float entityYaw,
        float partialTicks,
        PoseStack poseStack,
        MultiBufferSource buffers,
        int packedLight
    )
    {
        boolean transformed = ownerHasArmor(dolphin);
        UUID id = dolphin.m_20148_();
        float old = morphProgress.getOrDefault(id, 0.0F);
        long tick = dolphin.m_9236_().m_46467_();
        // On the first call for a UUID, previous defaults to tick - 1, which gives a one-tick
        // step. Extra calls within the same tick give a step of 0.
        long previous = lastTick.getOrDefault(id, tick - 1L);
        lastTick.put(id, tick);
        // Elapsed ticks are floored at 0 and capped at 24, so a gap of 100 ticks moves the whole
        // range at once: the step is 1.
        float step = Math.min(MORPH_TICKS, Math.max(0L, tick - previous))
            / (float) MORPH_TICKS;
        // Armored dolphins add the step and others subtract it, and the clamp keeps the value
        // within 0 to 1.
        float current = Mth.m_14036_(
            old + (transformed ? step : -step), 0.0F, 1.0F);
        morphProgress.put(id, current);
        // m_85836_ here and m_85849_ after the super call bracket the scale, so it applies only to
        // this dolphin.
        poseStack.m_85836_();
        // Non-giant variants stay at scale 1 through the whole morph and jump to 2 only when
        // current reaches exactly 1.
        float scale = variant(dolphin) == GIANT_VARIANT
            ? GIANT_SCALE
            : (current >= 1.0F ? GIANT_SCALE : 1.0F);
        poseStack.m_85841_(scale, scale, scale);
        super.m_7392_(
            dolphin,
            entityYaw,
            partialTicks,
            poseStack,
            buffers,
            packedLight
        );
        poseStack.m_85849_();
    }

    @Override
    public void m_7392_(
        Dolphin dolphin, float entityYaw, float partialTicks, PoseStack poseStack,
        MultiBufferSource buffers, int packedLight
    )
    {
        // Delegates to render, which calls super.m_7392_, so the call does not loop back into this
        // override.
        render(dolphin, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }
}
