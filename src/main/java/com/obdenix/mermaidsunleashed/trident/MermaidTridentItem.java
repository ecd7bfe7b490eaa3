/*
 * Defines a single-stack spear item that is held like a trident and thrown on release. Its
 * main-hand attribute modifiers set melee damage and attack speed. Using the item starts a long
 * use, and releasing after at least 10 ticks spawns a MermaidTridentProjectile on the server. When
 * the thrower is in water and MermaidPower reports power, the item picks a homing target near the
 * crosshair. Survival throws are registered with TridentReturnSafety, the held stack shrinks by
 * one, and the projectile later hands the spear back.
 */
package com.obdenix.mermaidsunleashed.trident;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.obdenix.mermaidsunleashed.MermaidPower;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Ocean spear item with the {@link UseAnim#SPEAR} use animation.
 * Melee stats are driven by main-hand attribute modifiers.
 */
public final class MermaidTridentItem extends Item {

    /** Total melee damage; the modifier adds this minus the base 1.0 of a bare hand. */
    public static final float ATTACK_DAMAGE = 35.0f;

    /**
     * Velocity passed to the projectile's shoot call, with 0.8 as the inaccuracy.
     */
    public static final float THROW_SPEED = 5.0f;

    /**
     * Built once in the constructor and returned for every main-hand query, so the same immutable
     * map is reused.
     */
    private final Multimap<Attribute, AttributeModifier> mainHandModifiers;

    public MermaidTridentItem() {
        super(new Item.Properties().m_41487_(1));
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(f_41374_, "Mermaid Trident damage", ATTACK_DAMAGE - 1.0,
                        AttributeModifier.Operation.ADDITION));
        // Adds -2.9 to the attack-speed attribute while the spear is held in the main hand.
        builder.put(
                Attributes.f_22283_,
                new AttributeModifier(f_41375_, "Mermaid Trident attack speed", -2.9,
                        AttributeModifier.Operation.ADDITION));
        mainHandModifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return mainHandModifiers;
        }
        return super.m_7167_(slot);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.SPEAR;
    }

    /**
     * A very long use duration, so the use lasts until the player releases it; releasing subtracts
     * the remaining ticks from this value to find how long it was held.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    /**
     * Starts using the item and returns the held stack unchanged, so nothing is thrown until
     * release.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /**
     * Scans living entities within 40 blocks of the player's box, other than the player, and keeps
     * those in front of the eye within 40 blocks along the look ray and close enough to it. The
     * block raycast from the eye to the entity's centre must also miss. Among those, it returns
     * the one with the lowest score, or null when none qualify.
     */
    private static LivingEntity findCrosshairTarget(Level level, Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;

        for (LivingEntity candidate : level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(40.0),
                e -> e.m_6084_() && e != player && !e.m_5833_())) {
            Vec3 aim = candidate.m_20191_().m_82399_();
            Vec3 offset = aim.m_82546_(eye);
            // Projection of the target's centre onto the unit look vector, i.e. how far ahead
            // along the ray it lies; zero or negative means beside or behind.
            double along = offset.m_82526_(look);
            if (along <= 0.0 || along > 40.0) {
                continue;
            }
            double miss = aim.m_82557_(eye.m_82549_(look.m_82490_(along)));
            // Allowed off-ray distance grows with entity width but is never below 1.25; a 0.6-wide
            // mob gets 1.25, a 3.0-wide one gets 1.8, and the check compares against its square.
            double tolerance = Math.max(1.25, candidate.m_20205_() * 0.6);
            if (miss <= tolerance * tolerance
                    && level.m_45547_(new ClipContext(eye, aim, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player)).m_6662_() == HitResult.Type.MISS) {
                // Off-ray distance is scaled down by distance ahead, and the tiny along term
                // breaks ties toward nearer entities; miss 0.5 at along 10 scores 0.5/101 + 0.0001
                // ≈ 0.00505.
                double score = miss / (along * along + 1.0) + along * 0.00001;
                if (score < bestScore) {
                    bestScore = score;
                    best = candidate;
                }
            }
        }
        return best;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remaining) {
        // Only players throw, and only after holding for at least 10 ticks: with duration 72000
        // and 71995 remaining, 5 ticks have passed and nothing happens.
        if (!(user instanceof Player player) || m_8105_(stack) - remaining < 10) {
            return;
        }
        if (!level.f_46443_) {
            MermaidTridentProjectile projectile = new MermaidTridentProjectile(level, player, stack.m_41777_());
            // Aims along the player's pitch and yaw with speed THROW_SPEED.
            projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, THROW_SPEED, 0.8f);
            // Homing is chosen once at throw time and only when the player is in water and has
            // mermaid power.
            if (player.m_20069_() && MermaidPower.hasPower(player)) {
                LivingEntity target = findCrosshairTarget(level, player);
                if (target != null) {
                    projectile.setHomingTarget(target);
                }
            }
            // The stack is shrunk and the throw tracked only if the level accepted the entity, so
            // a failed spawn keeps the spear in hand.
            if (level.m_7967_(projectile)) {
                // Players with the ability flag f_35937_ set are not tracked and keep their stack,
                // which matches the projectile skipping delivery for them.
                if (!player.m_150110_().f_35937_ && player instanceof ServerPlayer serverPlayer) {
                    TridentReturnSafety.track(serverPlayer, projectile.m_20148_(), stack);
                    projectile.setTrackedReturn(true);
                }
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0f, 1.0f);
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
            }
        }
        // The use statistic is awarded on both sides, even for short releases that passed the
        // 10-tick check but spawn nothing on the client.
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }

}
