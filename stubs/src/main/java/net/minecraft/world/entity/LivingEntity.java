// Stand-in for the game's LivingEntity: health, attributes, effects and equipment as plain state; its tick posts LivingTickEvent first, as Forge does.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = RandomSource.m_216327_();
    private float health;
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    /** Movement input: forward (zza) and sideways (xxa). */
    public float f_20902_;
    public float f_20900_;
    public float f_20883_;
    public float f_20885_;
    public float f_20884_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for " + type);
        attributes = new AttributeMap(supplier);
        health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        // This set has no knockback resistance or armor toughness, which the game's living
        // attributes include, so looking either up on a plain living type gives null here.
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(ForgeMod.SWIM_SPEED.get());
    }

    public AttributeMap m_21204_() { return attributes; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public AttributeInstance getAttribute(Attribute attribute) { return m_21051_(attribute); }
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22115_();
    }

    public float m_21223_() { return health; }
    public float getHealth() { return health; }
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(m_21233_(), value)); }
    public void setHealth(float value) { m_21153_(value); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public float getMaxHealth() { return m_21233_(); }
    public void m_5634_(float amount) {
        // No LivingHealEvent is posted here, whereas Forge posts one before healing and lets a
        // listener change or cancel the amount.
        if (health > 0.0F) m_21153_(health + amount);
    }
    public void heal(float amount) { m_5634_(amount); }

    /** As the game does: a present effect is only replaced by a stronger one, or an equal one that lasts longer. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance present = effects.get(effect.m_19544_());
        if (present != null && (effect.m_19564_() < present.m_19564_()
                || effect.m_19564_() == present.m_19564_() && effect.m_19557_() <= present.m_19557_())) return false;
        effects.put(effect.m_19544_(), effect);
        return true;
    }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    /** Posts LivingAttackEvent, takes the health, and on death posts LivingDeathEvent and LivingDropsEvent. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || health <= 0.0F) return false;
        // Forge also posts LivingHurtEvent and applies invulnerability ticks, armor and absorption
        // before LivingDamageEvent; none of that happens here, so the full amount reaches
        // LivingDamageEvent.
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        m_21153_(health - damage.getAmount());
        if (health <= 0.0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            List<ItemEntity> drops = new ArrayList<>();
            for (ItemStack stack : m_7737_()) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
            if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) drops.forEach(m_9236_()::m_7967_);
            // The entity is discarded at once, whereas the game keeps a dead entity for its death
            // animation and removes it some ticks later.
            m_146870_();
        }
        return true;
    }

    /** What this entity drops on death; none unless a type says so. */
    protected List<ItemStack> m_7737_() { return List.of(); }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Starts using the item in the hand for its use duration. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // No LivingEntityUseItemEvent.Start is posted, so unlike Forge no listener can cancel the
        // use or change its duration.
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }

    /** Lets go of the item being used: the item's releaseUsing gets the ticks left. */
    public void m_5810_() {
        if (!useItem.m_41619_()) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public RandomSource getRandom() { return random; }

    /** As the game does each tick: a changed slot takes off the old stack's attribute modifiers and puts on the new one's. */
    private void applyEquipmentChanges() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            // Slots are compared by identity, not by the game's stack matching, and no
            // LivingEquipmentChangeEvent is posted, unlike Forge.
            if (before == now) continue;
            before.m_41638_(slot).forEach((attribute, modifier) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null) instance.m_22120_(modifier.m_22209_());
            });
            now.m_41638_(slot).forEach((attribute, modifier) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null) {
                    instance.m_22120_(modifier.m_22209_());
                    instance.m_22118_(modifier);
                }
            });
            lastEquipment.put(slot, now);
        }
    }

    /** Per-tick AI and movement; no physics in this host. */
    public void m_8107_() {}

    public boolean canDrownInFluidType(FluidType type) { return true; }
    public boolean m_6040_() { return false; }
    public MobType m_6336_() { return MobType.f_21640_; }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        // The count only goes down; reaching zero never finishes the use, where the game calls the
        // item's finishUsingItem.
        if (m_6117_()) useItemRemaining--;
        if (!m_9236_().f_46443_) applyEquipmentChanges();
        m_8107_();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tickDown()) it.remove();
        }
    }
}
