/*
 * Runs ten trident powers that a player triggers by slot number, checking the held trident, water
 * and a per-power cooldown on the server before dispatching. Beam, piercing, storm and recall act
 * at once, while the timed powers only store an expiry game tick per player UUID in a static map.
 * The two attack handlers read those expiry ticks to add effects or cancel attacks, and the player
 * tick handler drives the maelstrom vortex until it expires.
 */
package com.obdenix.mermaidsunleashed.abilities;

import com.obdenix.mermaidsunleashed.MermaidPower;
import com.obdenix.mermaidsunleashed.entity.SpiritOfTheDeepEntity;
import com.obdenix.mermaidsunleashed.entity.SpiritVariantRules;
import com.obdenix.mermaidsunleashed.trident.MermaidTridentItem;
import com.obdenix.mermaidsunleashed.trident.MermaidTridentProjectile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-authoritative cooldowns and timed powers for mermaid tridents. The last power (Trident Awakening) is not available yet. */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TridentPowers {
    /**
     * Cooldown in ticks per power index; 0 to 8 match the switch cases, and index 9 is never read
     * because use returns earlier.
     */
    private static final int[] COOLDOWNS = {240, 600, 500, 900, 100, 40, 300, 160, 100, 0};
    /**
     * Last-use game tick per power for each player, filled with -99999 on first use so every power
     * starts ready.
     */
    private static final Map<UUID, long[]> USED = new HashMap<>();
    /**
     * These maps hold the tick at which a timed power ends; entries are overwritten on reuse and
     * compared with the current time rather than removed.
     */
    private static final Map<UUID, Long> BARRIERS = new HashMap<>();
    private static final Map<UUID, Long> CHARGES = new HashMap<>();
    private static final Map<UUID, Long> EXECUTIONS = new HashMap<>();
    private static final Map<UUID, Long> HUNTERS = new HashMap<>();
    private TridentPowers() {}

    public static void use(ServerPlayer player, int slot) {
        // Slots are offset by four, so slot 4 is power 0 and slot 13 is power 9; other slots, or a
        // player without the mermaid power, are ignored with no message.
        int power = slot - 4;
        if (power < 0 || power >= COOLDOWNS.length || !MermaidPower.hasPower(player)) return;
        if (!(player.m_21205_().m_41720_() instanceof MermaidTridentItem)) {
            player.m_5661_(Component.m_237113_("Hold your Golden Mermaid Trident to use this power."), true);
            return;
        }
        if (power == 9) { player.m_5661_(Component.m_237113_("Trident Awakening will unlock with the Giant Spirit Boss."), true); return; }
        // Stormcaller (2) and recall (5) skip the water check.
        boolean lacksWater = !player.m_20072_() && power != 2 && power != 5;
        if (lacksWater) { player.m_5661_(Component.m_237113_("This power needs water."), true); return; }
        long now = player.m_9236_().m_46467_();
        long[] uses = USED.computeIfAbsent(player.m_20148_(), id -> new long[]{-99999,-99999,-99999,-99999,-99999,-99999,-99999,-99999,-99999,-99999});
        // Example: beam (240) last used at tick 1000 and pressed at 1100 leaves 140 ticks, shown
        // as (140+19)/20 = 7s, rounded up.
        long waitTicks = COOLDOWNS[power] - (now - uses[power]);
        if (waitTicks > 0) { player.m_5661_(Component.m_237113_("Trident power ready in " + ((waitTicks + 19) / 20) + "s"), true); return; }
        // The use is stamped before the power runs, so a storm attempt that finds no thunderstorm
        // or no target still starts its cooldown.
        uses[power] = now;
        switch (power) {
            case 0 -> beam(player);
            case 1 -> maelstrom(player);
            case 2 -> storm(player);
            case 3 -> { BARRIERS.put(player.m_20148_(), now + 160); player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11767_, SoundSource.PLAYERS, 1, 1); }
            case 4 -> { CHARGES.put(player.m_20148_(), now + 100); player.m_5661_(Component.m_237113_("Impaling Charge active for 5 seconds."), true); }
            case 5 -> recall(player); case 6 -> piercing(player);
            case 7 -> { EXECUTIONS.put(player.m_20148_(), now + 200); player.m_5661_(Component.m_237113_("Tidal Execution active for 10 seconds."), true); }
            case 8 -> { HUNTERS.put(player.m_20148_(), now + 200); player.m_5661_(Component.m_237113_("Spirit Hunter active for 10 seconds."), true); }
            default -> { }
        }
    }

    /**
     * Steps one block at a time, up to 25 blocks along the look direction, drawing particles; it
     * stops at a block with a collision shape, and the first living entity within 0.65 of a step
     * takes 16 damage plus a push, the push only if the damage lands. A hit returns early, so the
     * sound plays only on a miss or block.
     */
    private static void beam(ServerPlayer player) {
        Vec3 start = player.m_146892_(); Vec3 dir = player.m_20154_().m_82541_();
        for (int i = 1; i <= 25; i++) {
            Vec3 point = start.m_82549_(dir.m_82490_(i));
            player.m_284548_().m_8767_(ParticleTypes.f_123795_, point.f_82479_, point.f_82480_, point.f_82481_, 4, .1,.1,.1,.01);
            if (!player.m_9236_().m_8055_(BlockPos.m_274446_(point)).m_60812_(player.m_9236_(), BlockPos.m_274446_(point)).m_83281_()) break;
            var firstHit = player.m_9236_().m_6443_(LivingEntity.class, new AABB(point, point).m_82400_(.65), c -> c != player && c.m_6084_()).stream().findFirst();
            if (firstHit.isPresent()) { LivingEntity target = firstHit.get(); if (target.m_6469_(player.m_269291_().m_269075_(player), 16)) target.m_5997_(dir.f_82479_ * .8, dir.f_82480_ * .5, dir.f_82481_ * .8); return; }
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12518_, SoundSource.PLAYERS, 1, 1.2f);
    }

    /**
     * The vortex sits 7 blocks ahead of the eye for 100 ticks; casting again replaces the player's
     * existing vortex, since the map holds one per UUID.
     */
    private static void maelstrom(ServerPlayer player) {
        Vec3 center = player.m_146892_().m_82549_(player.m_20154_().m_82490_(7));
        VORTICES.put(player.m_20148_(), new Vortex(center, player.m_9236_().m_46467_() + 100));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11768_, SoundSource.PLAYERS, 1, 1);
    }
    private record Vortex(Vec3 center, long until) {}
    private static final Map<UUID, Vortex> VORTICES = new HashMap<>();

    private static void storm(ServerPlayer player) {
        if (!player.m_9236_().m_46470_()) { player.m_5661_(Component.m_237113_("Stormcaller requires a thunderstorm."), true); return; }
        // Nothing happens if no entity lies within 24 blocks of the aim line; the bolt is added at
        // the target only when its creation returns non-null.
        LivingEntity target = lookingAt(player, 24); if (target == null) return;
        target.m_6469_(player.m_269291_().m_269075_(player), 15);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3));
        LightningBolt bolt = EntityType.f_20465_.m_20615_(player.m_9236_());
        if (bolt != null) { bolt.m_20219_(target.m_20182_()); bolt.m_20874_(true); player.m_9236_().m_7967_(bolt); }
    }

    /**
     * Projects each candidate's box centre onto the look direction and skips it if it is behind
     * the eye, beyond range or no nearer than the current best; it wins only if its distance from
     * the ray is under max(0.9, width×0.7), e.g. 1.4 for width 2, 0.9 for width 0.6. Returns null
     * when none qualify.
     */
    private static LivingEntity lookingAt(ServerPlayer player, int range) {
        Vec3 eye = player.m_146892_(); Vec3 dir = player.m_20154_().m_82541_(); LivingEntity best=null; double bestDist=range+1;
        for (LivingEntity e : player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range), c -> c!=player && c.m_6084_())) {
            Vec3 rel = e.m_20191_().m_82399_().m_82546_(eye); double along = rel.m_82526_(dir);
            if (along<0 || along>range || along>=bestDist) continue;
            if (rel.m_82546_(dir.m_82490_(along)).m_82553_()<Math.max(.9,e.m_20205_()*.7)) { best=e; bestDist=along; }
        } return best;
    }

    /**
     * Only thrown tridents within 96 blocks whose owner is this player are recalled.
     */
    private static void recall(ServerPlayer player) {
        int count=0;
        for (MermaidTridentProjectile spear : player.m_284548_().m_6443_(MermaidTridentProjectile.class, player.m_20191_().m_82400_(96), spear -> spear.m_19749_()==player)) { spear.forceReturn(); count++; }
        player.m_5661_(Component.m_237113_(count==0 ? "No thrown trident to recall." : "Recalled " + count + " trident."), true);
    }

    private static void piercing(ServerPlayer player) {
        // Unlike beam, piercing ignores blocks and runs all 24 steps; the UUID set stops an entity
        // caught by several overlapping 0.75 checks from taking 18 damage more than once.
        Vec3 start=player.m_146892_(), dir=player.m_20154_().m_82541_(); Set<UUID> hit=new HashSet<>();
        for (int i=1;i<=24;i++) {
            Vec3 point=start.m_82549_(dir.m_82490_(i)); player.m_284548_().m_8767_(ParticleTypes.f_123795_, point.f_82479_,point.f_82480_,point.f_82481_,3,.1,.1,.1,.01);
            for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, new AABB(point,point).m_82400_(.75), c->c!=player&&c.m_6084_())) if (hit.add(target.m_20148_())) target.m_6469_(player.m_269291_().m_269075_(player), 18);
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1, 1);
    }

    /**
     * Each bonus compares the stored expiry with the current tick; a missing entry defaults to 0,
     * so it never counts as active.
     */
    @SubscribeEvent public static void attacks(LivingAttackEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (!(player.m_21205_().m_41720_() instanceof MermaidTridentItem)) return;
        long now=player.m_9236_().m_46467_(); UUID id=player.m_20148_();
        // Impaling Charge needs squared velocity above 0.2, about 0.45 blocks per tick.
        if (CHARGES.getOrDefault(id,0L)>now && player.m_20184_().m_82556_()>.2) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19597_,40,2));
        // Tidal Execution applies only below 15% of max health, e.g. under 3 of 20.
        if (EXECUTIONS.getOrDefault(id,0L)>now && event.getEntity().m_21223_()<event.getEntity().m_21233_()*.15f) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19613_,80,1));
        // Spirit Hunter affects only spirits that SpiritVariantRules does not report as green.
        if (HUNTERS.getOrDefault(id,0L)>now && event.getEntity() instanceof SpiritOfTheDeepEntity spirit && !SpiritVariantRules.isGreen(spirit.m_20148_())) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19597_,80,2));
    }
    @SubscribeEvent public static void protect(LivingAttackEvent event) {
        // A barrier is live while its expiry tick is still ahead of the current game time; only
        // sources with the checked damage tag are cancelled.
        if (!(event.getEntity() instanceof ServerPlayer player) || BARRIERS.getOrDefault(player.m_20148_(),0L)<=player.m_9236_().m_46467_()) return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268524_)) event.setCanceled(true);
    }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase!=TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        long now=player.m_9236_().m_46467_(); Vortex vortex=VORTICES.get(player.m_20148_());
        if (vortex==null) return;
        // Expired vortices are removed here, the only place VORTICES shrinks.
        if (vortex.until<=now) { VORTICES.remove(player.m_20148_()); return; }
        // Live vortices pulse on every third tick.
        if (now%3!=0) return;
        player.m_284548_().m_8767_(ParticleTypes.f_123795_, vortex.center.f_82479_,vortex.center.f_82480_,vortex.center.f_82481_,22,2,1.5,2,.03);
        // The search area is a cube of half-size 6, so its corners reach past 6 blocks from the
        // centre.
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, new AABB(vortex.center,vortex.center).m_82400_(6), c->c!=player&&c.m_6084_())) {
            Vec3 toward=vortex.center.m_82546_(target.m_20182_()); double distance=toward.m_82553_();
            // Each pulse pushes 0.2 horizontally toward the centre plus 0.05 upward; targets
            // within 0.2 are skipped, which avoids dividing by a near-zero distance.
            if (distance>.2) { target.m_5997_(toward.f_82479_/distance*.2,.05,toward.f_82481_/distance*.2); target.f_19864_=true; }
        }
    }
}
