/*
 * Forge event handlers that adjust players holding MermaidPower's power and mobs whose class is
 * simply named Drowned. The player tick strips two effects from power holders, then in the END
 * phase adds or removes swim-speed, health and armor modifiers by UUID depending on m_20069_().
 * The living tick splits drowned into hostile and non-hostile by UUID hash, giving hostile ones
 * extra speed and a one-time sword and name. The targeting and attack handlers share one rule that
 * shields power holders from non-hostile drowned, and from other mobs whenever m_20069_() holds
 * for either side.
 */
package com.obdenix.mermaidsunleashed;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidAquaticEvents {
   /**
    * Fixed UUIDs identify each modifier, so the handlers can find and remove exactly the one they
    * added.
    */
   private static final UUID SWIM_SPEED_ID = UUID.fromString("9a2810e7-7bc7-4b60-93ab-0e0d5c7753d1");
   private static final UUID WATER_HEALTH_ID = UUID.fromString("9ca2d68d-7f4d-4baf-b001-8f51e61157f7");
   private static final UUID LAND_HEALTH_ID = UUID.fromString("58208497-cc5d-4800-93b8-23878da7f39b");
   private static final UUID WATER_ARMOR_ID = UUID.fromString("420ea7aa-8257-4667-92c1-1c8d19dd92b2");
   private static final UUID DROWNED_SPEED_ID = UUID.fromString("f7e8a4a1-6096-4a47-a364-917f0c08e4a1");
   /**
    * Entity tag marking a hostile drowned whose one-time sword and name setup has run.
    */
   private static final String HOSTILE_DROWNED_READY = "mermaidsunleashed_hostile_drowned_ready";
   /**
    * MULTIPLY_TOTAL scales the final value by 1 + amount, so 2.0 here gives three times the swim
    * speed and 2.4 below gives 3.4 times.
    */
   private static final AttributeModifier TRIPLE_SWIM_SPEED = new AttributeModifier(
           SWIM_SPEED_ID, "Mermaids Unleashed 3x swim speed", 2.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
   /**
    * The water and land health modifiers are swapped, never stacked: with a base of 20 the
    * attribute is 30 while m_20069_() holds and 10 otherwise.
    */
   private static final AttributeModifier WATER_HEALTH = new AttributeModifier(WATER_HEALTH_ID,
           "Mermaids Unleashed underwater health", 10.0D, AttributeModifier.Operation.ADDITION);
   private static final AttributeModifier LAND_HEALTH = new AttributeModifier(LAND_HEALTH_ID,
           "Mermaids Unleashed land health", -10.0D, AttributeModifier.Operation.ADDITION);
   private static final AttributeModifier WATER_ARMOR = new AttributeModifier(WATER_ARMOR_ID,
           "Mermaids Unleashed underwater natural armor", 15.0D, AttributeModifier.Operation.ADDITION);
   private static final AttributeModifier DROWNED_SWIM_SPEED =
           new AttributeModifier(DROWNED_SPEED_ID, "Mermaids Unleashed hostile drowned swim speed",
                   2.4D, AttributeModifier.Operation.MULTIPLY_TOTAL);
   private static final ResourceLocation MAX_HEALTH_ID = new ResourceLocation("minecraft:generic.max_health");
   private static final ResourceLocation ARMOR_ID = new ResourceLocation("minecraft:generic.armor");
   private static volatile Method REMOVE_EFFECT_METHOD;

   private MermaidAquaticEvents() {
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      Player player = event.player;
      boolean mermaid = MermaidPower.hasPower(player);
      if (mermaid) clearForbiddenEffects(player);
      if (event.phase != TickEvent.Phase.END) return;

      boolean inWater = player.m_20069_();
      AttributeInstance swimSpeed = player.m_21051_(ForgeMod.SWIM_SPEED.get());
      // The swim-speed modifier is handled for every player, so one who loses the power has it
      // removed on the next END tick, before the early return below.
      if (swimSpeed != null) {
         if (mermaid && inWater) {
            if (swimSpeed.m_22111_(SWIM_SPEED_ID) == null) {
               swimSpeed.m_22118_(TRIPLE_SWIM_SPEED);
            }
         } else if (swimSpeed.m_22111_(SWIM_SPEED_ID) != null) {
            swimSpeed.m_22120_(SWIM_SPEED_ID);
         }
      }
      if (!mermaid) {
         // Non-holders have all three body modifiers stripped each tick, which undoes
         // applyMermaidBodyState after the power is lost.
         clearMermaidBodyModifiers(player);
         return;
      }

      // Re-applied every tick with a 240-tick duration, ambient and not visible, so it never runs
      // out while m_20069_() holds; otherwise night vision is removed by registry id.
      if (inWater)
         player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, true, false));
      else removeEffect(player, "minecraft:night_vision");

      // Attribute changes run only where the level's f_46443_ flag is false.
      if (!player.m_9236_().f_46443_) applyMermaidBodyState(player, inWater);
   }

   private static void applyMermaidBodyState(Player player, boolean inWater) {
      // Attributes are looked up by registry id on each call; a missing entry or instance just
      // skips that part.
      Attribute maxHealth = ForgeRegistries.ATTRIBUTES.getValue(MAX_HEALTH_ID);
      if (maxHealth != null) {
         AttributeInstance health = player.m_21051_(maxHealth);
         if (health != null) {
            if (inWater) {
               removeModifier(health, LAND_HEALTH_ID);
               addModifier(health, WATER_HEALTH_ID, WATER_HEALTH);
            } else {
               removeModifier(health, WATER_HEALTH_ID);
               addModifier(health, LAND_HEALTH_ID, LAND_HEALTH);
            }
         }
      }
      Attribute armor = ForgeRegistries.ATTRIBUTES.getValue(ARMOR_ID);
      if (armor != null) {
         AttributeInstance armorInstance = player.m_21051_(armor);
         if (armorInstance != null) {
            if (inWater) addModifier(armorInstance, WATER_ARMOR_ID, WATER_ARMOR);
            else removeModifier(armorInstance, WATER_ARMOR_ID);
         }
      }
      // Only on the land branch and after the swap, so the comparison sees the new modifier state.
      if (!inWater && player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
   }

   private static void clearMermaidBodyModifiers(Player player) {
      Attribute maxHealth = ForgeRegistries.ATTRIBUTES.getValue(MAX_HEALTH_ID);
      if (maxHealth != null) {
         AttributeInstance health = player.m_21051_(maxHealth);
         if (health != null) {
            removeModifier(health, WATER_HEALTH_ID);
            removeModifier(health, LAND_HEALTH_ID);
         }
      }
      Attribute armor = ForgeRegistries.ATTRIBUTES.getValue(ARMOR_ID);
      if (armor != null) {
         AttributeInstance armorInstance = player.m_21051_(armor);
         if (armorInstance != null) removeModifier(armorInstance, WATER_ARMOR_ID);
      }
   }

   /**
    * The UUID lookup guards both helpers, so calling them every tick changes nothing once the
    * attribute already matches.
    */
   private static void addModifier(AttributeInstance instance, UUID id, AttributeModifier modifier) {
      if (instance.m_22111_(id) == null) instance.m_22118_(modifier);
   }
   private static void removeModifier(AttributeInstance instance, UUID id) {
      if (instance.m_22111_(id) != null) instance.m_22120_(id);
   }

   @SubscribeEvent
   public static void onLivingTick(LivingEvent.LivingTickEvent event) {
      // Only mobs whose runtime class has the simple name Drowned, in any package, get past this
      // check.
      if (!(event.getEntity() instanceof Mob mob) || !isDrowned(mob)) return;
      boolean hostile = isHostileDrowned(mob);
      SwimFix.floatMerfolk(mob, hostile);
      AttributeInstance speed = mob.m_21051_(Attributes.f_22279_);
      if (speed != null) {
         // The speed modifier is present only for hostile drowned while m_20069_() holds and is
         // removed as soon as either stops being true.
         if (hostile && mob.m_20069_()) {
            if (speed.m_22111_(DROWNED_SPEED_ID) == null) speed.m_22118_(DROWNED_SWIM_SPEED);
         } else if (speed.m_22111_(DROWNED_SPEED_ID) != null) {
            speed.m_22120_(DROWNED_SPEED_ID);
         }
      }
      // The tag check makes the sword and name happen once per mob where f_46443_ is false; the
      // tag is added even if equipping failed, so it is not retried.
      if (hostile && !mob.m_9236_().f_46443_
          && !mob.m_19880_().contains(HOSTILE_DROWNED_READY)) {
         equipIronSword(mob);
         mob.m_6593_(Component.m_237113_("Corrupted Merfolk"));
         mob.m_20049_(HOSTILE_DROWNED_READY);
      }
   }

   // Finds the main-hand slot and the setItemSlot-style method by reflection.
   private static void equipIronSword(Mob mob) {
      try {
         Object sword = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:iron_sword"));
         if (sword == null) return;
         ItemStack stack = new ItemStack((ItemLike) sword);
         Class<?> slotClass = Class.forName("net.minecraft.world.entity.EquipmentSlot");
         Object slot = null;
         // Prefers the constant named MAINHAND and falls back to the first constant if none has
         // that name.
         Object[] constants = slotClass.getEnumConstants();
         if (constants != null) {
            for (Object candidate : constants)
               if (candidate instanceof Enum<?> e && "MAINHAND".equals(e.name())) {
                  slot = candidate;
                  break;
               }
            if (slot == null && constants.length > 0)
               slot = constants[0];
         }
         if (slot == null) return;
         // Takes the first public void method of LivingEntity taking (slot class,
         // ItemStack-compatible type); getMethods has no fixed order, so if several match, which
         // one runs is not pinned down.
         for (Method method : LivingEntity.class.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 2 || params[0] != slotClass
                || !ItemStack.class.isAssignableFrom(params[1]) || method.getReturnType() != void.class)
               continue;
            method.setAccessible(true);
            method.invoke(mob, slot, stack);
            return;
         }
      } catch (Throwable ignored) {
      }
   }

   @SubscribeEvent
   public static void onTarget(LivingChangeTargetEvent event) {
      // Cancelling stops a mob from switching its target to a power holder; onAttack applies the
      // same rule to attacks.
      if (!(event.getEntity() instanceof Mob mob)
          || !(event.getNewTarget() instanceof Player player)
          || !MermaidPower.hasPower(player)) return;
      if (isDrowned(mob)) {
         // Hostile drowned may always target power holders; other drowned never can.
         if (!isHostileDrowned(mob)) event.setCanceled(true);
         return;
      }
      // Any other mob is blocked only while m_20069_() holds for it or for the player.
      if (mob.m_20069_() || player.m_20069_()) event.setCanceled(true);
   }

   @SubscribeEvent
   public static void onAttack(LivingAttackEvent event) {
      // Only attacks whose m_7639_() source entity is a Mob are considered; other sources pass
      // through.
      if (!(event.getEntity() instanceof Player player) || !MermaidPower.hasPower(player)
          || !(event.getSource().m_7639_() instanceof Mob mob)) return;
      if (isDrowned(mob)) {
         if (!isHostileDrowned(mob)) event.setCanceled(true);
         return;
      }
      if (mob.m_20069_() || player.m_20069_()) event.setCanceled(true);
   }

   public static boolean isMermaidDrowned(Entity entity) {
      return isCorruptedMerfolk(entity);
   }

   public static boolean isCorruptedMerfolk(Entity entity) {
      return entity instanceof Mob mob && isDrowned(mob) && isHostileDrowned(mob);
   }

   private static boolean isDrowned(Mob mob) {
      return mob != null && "Drowned".equals(mob.getClass().getSimpleName());
   }

   // About one drowned in four, chosen by its UUID, is hostile.
   private static boolean isHostileDrowned(Mob mob) {
      UUID id = mob.m_20148_();
      // Keeps UUIDs whose hashCode has its two lowest bits clear: a hash of 8 gives 8 & 3 = 0 and
      // is hostile, 7 gives 3 and is not; the result is fixed for a given UUID.
      return id != null && (id.hashCode() & 3) == 0;
   }

   /**
    * Called before the phase check in onPlayerTick, so these effects are dropped in both phases of
    * every tick.
    */
   private static void clearForbiddenEffects(Player player) {
      removeEffect(player, "minecraft:mining_fatigue");
      removeEffect(player, "minecraft:dolphins_grace");
   }

   private static void removeEffect(Player player, String id) {
      MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
      // An id missing from the registry leaves the player untouched.
      if (effect != null) player.m_21195_(effect);
   }
}
