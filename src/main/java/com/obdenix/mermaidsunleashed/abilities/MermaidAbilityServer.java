/*
 * Handles numbered ability requests for players who have mermaid power. Index 14 goes to the water
 * arc, indices 4 to 14 are checked against the power, and 4 to 13 go to trident powers. Indices 0
 * to 3 are handled here, after a water condition and a per-ability cooldown check. Cooldown times
 * are kept per player UUID in a shared map of arrays that are indexed like the cooldown table.
 * Each local ability acts on nearby entities or on the player, then plays particles and a sound.
 */
package com.obdenix.mermaidsunleashed.abilities;

import com.obdenix.mermaidsunleashed.MermaidPower;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidAbilityServer {
    /**
     * Keyed by player UUID, each array holds the level time at which each ability index was last
     * used; entries start at zero, so a first use is blocked only while the level time is still
     * below that ability's cooldown.
     */
    private static final Map<UUID, long[]> LAST_USED = new HashMap<>();
    /**
     * Cooldown lengths in level time units, indexed by ability; this class reads only entries 0 to
     * 3, and the length of 14 sizes each player's array.
     */
    private static final int[] COOLDOWNS = {160, 240, 200, 100, 240, 600, 500, 900, 100, 40, 300, 160, 100, 0};

    private MermaidAbilityServer() {
    }

    public static void use(ServerPlayer player, int ability) {
        if (ability < 0 || !MermaidPower.hasPower(player)) {
            return;
        }
        // Index 14 is handled before any array access because the cooldown table has only indices
        // 0 to 13; the water arc applies its own checks.
        if (ability == 14) {
            MermaidWaterArc.use(player);
            return;
        }
        if (ability > 14) {
            return;
        }
        // Only abilities 0 to 3 need the water condition; trident powers skip it.
        if (!player.m_20072_() && ability < 4) {
            player.m_5661_(Component.m_237113_("Mermaid abilities require water."), true);
            return;
        }

        long time = player.m_9236_().m_46467_();
        // The array is created before the trident branch, so a player gets an entry even when only
        // trident powers are used; those powers get no cooldown check here.
        long[] lastUse = LAST_USED.computeIfAbsent(player.m_20148_(), ignored -> new long[COOLDOWNS.length]);
        if (ability >= 4) {
            TridentPowers.use(player, ability);
            return;
        }
        // Example: cooldown 160, last use at 1000, now 1100 gives remaining 60, shown as (60 + 19)
        // / 20 = 3s, so the seconds round up.
        long remaining = COOLDOWNS[ability] - (time - lastUse[ability]);
        if (remaining > 0) {
            player.m_5661_(Component.m_237113_("Ability ready in " + ((remaining + 19) / 20) + "s"), true);
            return;
        }
        lastUse[ability] = time;

        switch (ability) {
            case 0 -> sirensVoice(player);
            case 1 -> currentManipulation(player);
            case 2 -> abyssalVision(player);
            case 3 -> tailBurst(player);
            // Only indices 0 to 3 reach this switch, so the default branch is never taken.
            default -> {
            }
        }
    }

    private static void sirensVoice(ServerPlayer player) {
        AABB area = player.m_20191_().m_82400_(12.0D);
        for (LivingEntity entity : player.m_9236_().m_6443_(LivingEntity.class, area, candidate -> candidate != player && candidate.m_6084_())) {
            // Monsters get two effects for 100 ticks and have their target set to null; dolphins
            // get one effect for 160; other living entities are left alone.
            if (entity instanceof Monster monster) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                monster.m_6710_(null);
            } else if (entity instanceof Dolphin) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 160, 0));
            }
        }
        player.m_284548_().m_8767_(ParticleTypes.f_123758_, player.m_20185_(), player.m_20186_() + 0.6D, player.m_20189_(), 30, 5.0D, 1.0D, 5.0D, 0.05D);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_215671_, SoundSource.PLAYERS, 1.3F, 0.85F);
    }

    private static void currentManipulation(ServerPlayer player) {
        Vec3 direction = player.m_20154_().m_82541_();
        // The box is a cube; the check below trims it to a sphere of radius 9 (81 is 9 squared)
        // and to the half-space in front, where the dot product with the look direction is not
        // negative.
        AABB area = player.m_20191_().m_82400_(9.0D);
        for (LivingEntity entity : player.m_9236_().m_6443_(LivingEntity.class, area, candidate -> candidate != player && candidate.m_6084_())) {
            Vec3 offset = entity.m_20182_().m_82546_(player.m_20182_());
            // only push entities in front of the player and within range
            if (offset.m_82556_() > 81.0D || offset.m_82526_(direction) < 0.0D) {
                continue;
            }
            // The horizontal push is 1.25 times the look direction, and the vertical push is a
            // fixed 0.08 lift plus 0.7 of the look's vertical part.
            entity.m_5997_(direction.f_82479_ * 1.25D, 0.08D + direction.f_82480_ * 0.7D, direction.f_82481_ * 1.25D);
            entity.f_19864_ = true;
        }
        player.m_284548_().m_8767_(ParticleTypes.f_123795_, player.m_20185_() + direction.f_82479_ * 3.0D, player.m_20186_() + 0.5D + direction.f_82480_ * 3.0D, player.m_20189_() + direction.f_82481_ * 3.0D, 55, 1.5D, 1.2D, 1.5D, 0.12D);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 0.9F, 1.2F);
    }

    private static void abyssalVision(ServerPlayer player) {
        // Grants two effects lasting 900 and 400 ticks with the same flag arguments.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 900, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 400, 0, false, false, true));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11767_, SoundSource.PLAYERS, 0.8F, 1.5F);
    }

    private static void tailBurst(ServerPlayer player) {
        Vec3 direction = player.m_20154_().m_82541_();
        Vec3 previous = player.m_20184_();
        Vec3 burst = direction.m_82490_(1.15D);
        // The new motion keeps 18% of the old motion and adds 1.15 along the look; facing along x
        // with old motion (1, 0, 0) gives 0.18 + 1.15 = 1.33.
        player.m_20256_(previous.m_82490_(0.18D).m_82549_(burst));
        player.f_19864_ = true;
        player.m_284548_().m_8767_(ParticleTypes.f_123795_, player.m_20185_(), player.m_20186_() + 0.5D, player.m_20189_(), 45, 0.4D, 0.4D, 0.4D, 0.16D);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11805_, SoundSource.PLAYERS, 1.0F, 0.75F);
    }

}
