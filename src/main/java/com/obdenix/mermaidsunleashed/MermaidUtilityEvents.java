/*
 * Adds two perks for power holders: faster block breaking in water, and eating kelp straight from
 * a right click. Both kelp handlers share tryEatKelp. It feeds the player, uses up one item where
 * f_46443_ is false, and cancels the event with a SUCCESS result.
 */
package com.obdenix.mermaidsunleashed;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = MermaidsUnleashed.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidUtilityEvents {
   private MermaidUtilityEvents() {
   }

   @SubscribeEvent
   public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
      Player player = event.getEntity();
      if (!MermaidPower.hasPower(player) || !player.m_20072_()) return;

      float multiplier = 1.0F;
      // Each false test multiplies the speed by 5 on its own, so the incoming new speed is scaled
      // by 1, 5 or 25.
      if (!EnchantmentHelper.m_44934_(player)) multiplier *= 5.0F;
      if (!player.m_20096_()) multiplier *= 5.0F;
      event.setNewSpeed(event.getNewSpeed() * multiplier);
   }

   @SubscribeEvent
   public static void onKelpRightClick(PlayerInteractEvent.RightClickItem event) {
      tryEatKelp(event);
   }

   @SubscribeEvent
   public static void onKelpRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
      tryEatKelp(event);
   }

   private static void tryEatKelp(PlayerInteractEvent event) {
      Player player = event.getEntity();
      // A player for whom m_6047_ is true keeps the normal click behavior.
      if (!MermaidPower.hasPower(player) || player.m_6047_()) return;

      ItemStack itemStack = event.getItemStack();
      if (itemStack == null || itemStack.m_41619_()) return;

      ResourceLocation key = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
      // The item is matched by its registry name, so only the item registered as minecraft:kelp
      // qualifies.
      if (key == null || !"minecraft:kelp".equals(key.toString())) return;

      FoodData food = player.m_36324_();
      // When m_38721_ is false the click goes through unchanged and no kelp is used.
      if (food == null || !food.m_38721_()) return;

      // Each bite passes 2 and 0.2 to m_38707_ wherever the event fires. The stack shrinks only
      // where the level's f_46443_ is false.
      food.m_38707_(2, 0.2F);
      if (!event.getLevel().f_46443_) {
         itemStack.m_41774_(1);
      }
      // Cancelling stops the normal item or block use from also running. The SUCCESS result ends
      // the click, so a block click does not go on to the item event and eat a second bite.
      event.setCancellationResult(InteractionResult.SUCCESS);
      event.setCanceled(true);
   }
}
