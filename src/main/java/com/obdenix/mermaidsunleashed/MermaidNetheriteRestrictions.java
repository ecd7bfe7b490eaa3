/*
 * Keeps players who hold the mermaid power from using a set of restricted items. A per-tick pass
 * strips restricted pieces from the four armor slots, and a group of event handlers cancel
 * attacks, clicks and block breaks made with a restricted stack. Every check goes through
 * restricted, which matches four listed items and any TieredItem of Tiers.NETHERITE, and through
 * cannotUse, which adds the MermaidPower.hasPower test. The tick handler also keeps an effect
 * running on power holders while they are in the dimension equal to Level.f_46429_.
 */
package com.obdenix.mermaidsunleashed;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MermaidsUnleashed.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidNetheriteRestrictions {
   private MermaidNetheriteRestrictions() {
   }

   /**
    * A stack for which m_41619_ is true is never restricted. Otherwise the four listed items match
    * directly. Any other item matches only when it is a TieredItem whose tier is exactly
    * Tiers.NETHERITE, so items of other tiers and items that are not tiered pass.
    */
   private static boolean restricted(ItemStack stack) {
      if (stack.m_41619_()) return false;
      if (stack.m_150930_(Items.f_42480_) || stack.m_150930_(Items.f_42481_) || stack.m_150930_(Items.f_42482_) || stack.m_150930_(Items.f_42483_)) return true;
      return stack.m_41720_() instanceof TieredItem tool && tool.m_43314_() == Tiers.NETHERITE;
   }

   /**
    * Both conditions are required: players without the power may use restricted items, and power
    * holders may use anything that is not restricted.
    */
   private static boolean cannotUse(Player player, ItemStack stack) {
      return MermaidPower.hasPower(player) && restricted(stack);
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      // Only the END phase runs, so the work happens once per tick rather than once per phase.
      if (event.phase != TickEvent.Phase.END) return;
      Player player = event.player;
      if (player.m_9236_().m_5776_()) return;
      if (!MermaidPower.hasPower(player)) return;

      // Only the four armor slots are scanned. Restricted stacks held in the hands stay where they
      // are and are instead blocked action by action by the handlers below.
      for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
         ItemStack equipped = player.m_6844_(slot);
         if (!restricted(equipped)) continue;
         // The stack is copied before the slot is emptied so the item is not lost. The copy is
         // offered to the inventory through m_36054_, and if that fails and the copy is not empty
         // it falls back to m_36176_.
         ItemStack saved = equipped.m_41777_();
         player.m_8061_(slot, ItemStack.f_41583_);
         if (!player.m_150109_().m_36054_(saved) && !saved.m_41619_()) player.m_36176_(saved, false);
      }

      // The effect lasts 60 ticks and is renewed every 20 ticks, or at once when the player lacks
      // it, so it is topped up before it can expire. For example, a player arriving at tick 7 gets
      // it immediately and again at tick 20.
      if (player.m_9236_().m_46472_() == Level.f_46429_ && (player.f_19797_ % 20 == 0 || !player.m_21023_(MobEffects.f_19613_))) {
         player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 2, false, true, true));
      }
   }

   /**
    * Each handler cancels one kind of action when cannotUse matches. Attacks and block breaks
    * check the m_21205_ stack, a left click checks the stack in the event's hand, and the
    * right-click handlers check the event's own item stack.
    */
   @SubscribeEvent
   public static void onAttack(AttackEntityEvent event) {
      if (cannotUse(event.getEntity(), event.getEntity().m_21205_())) event.setCanceled(true);
   }

   @SubscribeEvent
   public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
      if (cannotUse(event.getEntity(), event.getEntity().m_21120_(event.getHand()))) event.setCanceled(true);
   }

   @SubscribeEvent
   public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
      if (cannotUse(event.getEntity(), event.getItemStack())) event.setCanceled(true);
   }

   @SubscribeEvent
   public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
      if (cannotUse(event.getEntity(), event.getItemStack())) event.setCanceled(true);
   }

   @SubscribeEvent
   public static void onRightClickEntity(PlayerInteractEvent.EntityInteract event) {
      if (cannotUse(event.getEntity(), event.getItemStack())) event.setCanceled(true);
   }

   @SubscribeEvent
   public static void onBlockBreak(BlockEvent.BreakEvent event) {
      if (cannotUse(event.getPlayer(), event.getPlayer().m_21205_())) event.setCanceled(true);
   }
}
