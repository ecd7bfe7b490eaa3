/*
 * Flies the thrown spear out, optionally steers it toward a homing target, and brings it back to
 * the thrower. The carried item stack is held with a count of 1 and is handed back through
 * TridentReturnSafety or dropped. On the server, every tick advances an age counter. For the first
 * 30 ticks it may home; from age 30, or once anything is hit, the return phase starts. In that
 * phase gravity and block collision are off and the spear steers toward the owner until it is
 * caught, dropped or discarded. Tracked throws stop as soon as TridentReturnSafety no longer lists
 * this entity's id for the owner. Save and load keep the item, age, flags and ids.
 */
package com.obdenix.mermaidsunleashed.trident;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Thrown form of the Mermaid Trident; can home on a target and flies back to its thrower. */
public final class MermaidTridentProjectile extends ThrowableItemProjectile {
    /**
     * Synced copy of the returning state for clients, read by isReturning; the server-side logic
     * reads the plain returning field instead.
     */
    private static final EntityDataAccessor<Boolean> RETURNING = SynchedEntityData.m_135353_(
            MermaidTridentProjectile.class, EntityDataSerializers.f_135035_);

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(RETURNING, false);
    }

    public boolean isReturning() {
        return this.f_19804_.m_135370_(RETURNING);
    }

    /** Starts the return flight; only acts on the server. */
    public void forceReturn() {
        if (!this.m_9236_().f_46443_) {
            beginReturn();
        }
    }

    /**
     * Sets both the local field and the synced entry so server logic and clients agree; nothing
     * ever clears either one.
     */
    private void beginReturn() {
        this.returning = true;
        this.f_19804_.m_135381_(RETURNING, true);
    }

    /**
     * Starts empty for the entity-type constructor; when it is empty, saving and delivery fall
     * back to the item the projectile displays.
     */
    private ItemStack carried = ItemStack.f_41583_;
    /**
     * Counted only on the server; it drives the 30-tick homing window and the 1200-tick give-up
     * limit.
     */
    private int age;
    private UUID homingTarget;
    private UUID savedOwnerId;
    private boolean trackedReturn;
    private int returningTicks;
    private boolean returning;

    /** True when the throw is tracked by {@link TridentReturnSafety}. */
    public void setTrackedReturn(boolean tracked) {
        this.trackedReturn = tracked;
    }

    /** Sets the entity the spear steers toward while flying out. */
    public void setHomingTarget(LivingEntity target) {
        this.homingTarget = target.m_20148_();
    }

    public MermaidTridentProjectile(EntityType<? extends MermaidTridentProjectile> type, Level level) {
        super(type, level);
    }

    public MermaidTridentProjectile(Level level, LivingEntity owner, ItemStack stack) {
        super(MermaidTridentRegistration.projectileType(), owner, level);
        // The carried stack is forced to a count of 1, so a returned spear never multiplies a
        // larger stack.
        this.carried = stack.m_41777_();
        this.carried.m_41764_(1);
        this.m_37446_(carried);
        this.savedOwnerId = owner.m_20148_();
    }

    @Override
    protected Item m_7881_() {
        return MermaidTridentRegistration.item();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Speeds the outbound spear up while it is in water.
        if (m_20069_() && !returning) {
            m_20256_(m_20184_().m_82490_(1.2374999999999998));
        }
        // Everything below runs only on the server.
        if (m_9236_().f_46443_) {
            return;
        }
        ++age;
        // A tracked spear removes itself once its online owner is no longer waiting for it; if the
        // owner is offline, the lookup gives null and the spear keeps flying.
        if (trackedReturn
                && savedOwnerId != null
                && this.m_9236_() instanceof ServerLevel serverLevel) {
            ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(savedOwnerId);
            if (owner != null && !TridentReturnSafety.isPending(owner, m_20148_())) {
                // The return safety no longer expects this spear.
                this.m_146870_();
                return;
            }
        }

        // Homing only steers outbound spears during the first 30 ticks, and only while the target
        // is alive in this level.
        if (!returning && homingTarget != null && age < 30
                && this.m_9236_() instanceof ServerLevel level) {
            Entity target = level.m_8791_(homingTarget);
            if (target instanceof LivingEntity living && living.m_6084_()) {
                Vec3 aim = living.m_20191_().m_82399_().m_82546_(this.m_20182_());
                if (aim.m_82556_() > 1.0e-5) {
                    // Speed is kept at least 2.5 while steering, so homing never slows the spear
                    // below that.
                    double speed = Math.max(2.5, m_20184_().m_82553_());
                    // Blends the current direction 34% toward the target each tick; a spear moving
                    // along +x with the target along +z turns to direction (0.66, 0, 0.34), then
                    // normalises and rescales.
                    Vec3 guided = m_20184_().m_82541_().m_165921_(aim.m_82541_(), 0.34);
                    if (guided.m_82556_() > 1.0e-5) {
                        m_20256_(guided.m_82541_().m_82490_(speed));
                        this.f_19812_ = true;
                    }
                }
            } else {
                // A missing or dead target ends homing for good.
                homingTarget = null;
            }
        }

        // After 30 ticks, or once something was hit, the spear flies back to its owner.
        if (age >= 30 || returning) {
            beginReturn();
            ++returningTicks;
            // Returning spears ignore gravity and pass through blocks.
            m_20242_(true);
            this.f_19794_ = true;
            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        ParticleTypes.f_123795_, m_20185_(), m_20186_() + 0.1, m_20189_(), 4, 0.13, 0.13, 0.13, 0.03);
            }

            Entity owner = m_19749_();
            if (!(owner instanceof ServerPlayer) && savedOwnerId != null
                    && m_9236_() instanceof ServerLevel serverLevel) {
                // Look the owner up by the saved id, e.g. after a reload.
                owner = serverLevel.m_7654_().m_6846_().m_11259_(savedOwnerId);
            }

            if (owner instanceof ServerPlayer player && player.m_6084_()) {
                if (trackedReturn && !TridentReturnSafety.isPending(player, m_20148_())) {
                    m_146870_();
                    return;
                }
                Vec3 towardsPlayer = player.m_146892_().m_82546_(this.m_20182_());
                // The spear is caught when the owner is in another level, within 2 blocks of the
                // eye (squared distance at most 4), or after more than 160 return ticks.
                boolean catchSpear = player.m_9236_() != this.m_9236_()
                        || towardsPlayer.m_82556_() <= 4.0
                        || returningTicks > 160;
                if (catchSpear) {
                    // Players with the ability flag f_35937_ set receive nothing, matching the
                    // throw, which did not shrink their stack.
                    if (!player.m_150110_().f_35937_) {
                        ItemStack returned = carried.m_41619_()
                                ? this.m_7846_().m_41777_()
                                : carried.m_41777_();
                        returned.m_41764_(1);
                        TridentReturnSafety.deliver(player, returned);
                        if (trackedReturn) {
                            TridentReturnSafety.clear(player, m_20148_());
                        }
                    }
                    m_146870_();
                    return;
                }
                // Return speed grows with distance and is capped: 0.85 + 20 × 0.025 = 1.35 at 20
                // blocks, and the 2.25 cap is reached at 56 blocks.
                m_20256_(towardsPlayer.m_82541_().m_82490_(Math.min(2.25, 0.85 + Math.sqrt(towardsPlayer.m_82556_()) * 0.025)));
                this.f_19812_ = true;
            } else if (!trackedReturn && age > 1200) {
                // No owner to return to: drop the spear where it is.
                ItemStack returned = carried.m_41619_() ? this.m_7846_().m_41777_() : carried.m_41777_();
                if (!returned.m_41619_()) {
                    m_19983_(returned);
                }
                m_146870_();
            } else if (trackedReturn && age > 1200) {
                m_146870_();
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Once returning, hits are ignored entirely, so the spear passes through entities on its
        // way back.
        if (returning) {
            // Returning spears no longer hit anything.
            return;
        }
        super.m_6532_(result);
        if (!m_9236_().f_46443_) {
            // Any hit sends the spear back.
            beginReturn();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (m_9236_().f_46443_) {
            return;
        }
        Entity target = result.m_82443_();
        // Deals the full ATTACK_DAMAGE; the effect is applied for 100 ticks at amplifier 1, only
        // to living targets and only when the damage call returns true.
        if (target.m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()), MermaidTridentItem.ATTACK_DAMAGE)
                && target instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
        }
        this.m_5496_(SoundEvents.f_12514_, 1.0F, 1.0F);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saves the displayed item when carried is empty, so a spear made by the entity-type
        // constructor still keeps its item.
        ItemStack saved = carried.m_41619_() ? this.m_7846_() : carried;
        tag.m_128365_("CarriedSpear", saved.m_41739_(new CompoundTag()));
        tag.m_128405_("Age", age);
        tag.m_128379_("Returning", returning);
        tag.m_128379_("ReturnTracked", trackedReturn);
        tag.m_128405_("ReturningTicks", returningTicks);
        if (savedOwnerId != null) {
            tag.m_128362_("SavedSpearOwner", savedOwnerId);
        }
        if (homingTarget != null) {
            tag.m_128362_("HomingTarget", homingTarget);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("CarriedSpear")) {
            carried = ItemStack.m_41712_(tag.m_128469_("CarriedSpear"));
            this.m_37446_(carried);
        }
        // Missing keys read as 0 or false, so older saves restart age and return ticks from zero.
        age = tag.m_128451_("Age");
        trackedReturn = tag.m_128471_("ReturnTracked");
        returningTicks = tag.m_128451_("ReturningTicks");
        savedOwnerId = tag.m_128403_("SavedSpearOwner") ? tag.m_128342_("SavedSpearOwner") : null;
        homingTarget = tag.m_128403_("HomingTarget") ? tag.m_128342_("HomingTarget") : null;
        // The return state is restored through beginReturn so the synced flag matches the loaded
        // field.
        if (tag.m_128471_("Returning")) {
            beginReturn();
        }
    }
}
