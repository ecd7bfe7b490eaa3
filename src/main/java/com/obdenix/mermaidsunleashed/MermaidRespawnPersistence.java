/*
 * Reapplies the mermaid power markers so they are not lost on death, respawn or login. marked
 * checks the same two markers as MermaidPower.hasPower. restore rewrites both markers when either
 * one is present. onClone carries the state from the old player object to its replacement, and the
 * respawn, login and periodic tick handlers call restore on the current player.
 */
package com.obdenix.mermaidsunleashed;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MermaidsUnleashed.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidRespawnPersistence {
   private MermaidRespawnPersistence() {
   }

   private static boolean marked(Player player) {
      AttributeInstance attribute = player.m_21051_(ModRegistry.MERMAID_POWER.get());
      return player.m_19880_().contains(MermaidPower.TAG) || attribute != null && attribute.m_22115_() > 0.5;
   }

   /**
    * Repairs a half-set state: a player with only the tag gets the attribute raised to 1.0, and
    * one with only the attribute gets the tag. A player with neither marker is left alone, so this
    * never grants the power by itself.
    */
   private static void restore(ServerPlayer player) {
      if (!marked(player)) return;
      player.m_20049_(MermaidPower.TAG);
      AttributeInstance attribute = player.m_21051_(ModRegistry.MERMAID_POWER.get());
      if (attribute != null && attribute.m_22115_() < 0.5) attribute.m_22100_(1.0);
   }

   @SubscribeEvent
   public static void onClone(PlayerEvent.Clone event) {
      // The markers are read from the original player and written to the replacement. Unlike
      // restore, the attribute is set to 1.0 without first checking its value.
      if (!(event.getEntity() instanceof ServerPlayer replacement)) return;
      if (!marked(event.getOriginal())) return;
      replacement.m_20049_(MermaidPower.TAG);
      AttributeInstance attribute = replacement.m_21051_(ModRegistry.MERMAID_POWER.get());
      if (attribute != null) attribute.m_22100_(1.0);
   }

   @SubscribeEvent
   public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) restore(player);
   }

   @SubscribeEvent
   public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) restore(player);
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      if (event.phase != TickEvent.Phase.END) return;
      if (!(event.player instanceof ServerPlayer player)) return;
      // Every 40 ticks, twice a second at 20 ticks per second, restore runs again to catch a
      // marker lost between the events above.
      if (player.f_19797_ % 40 == 0) restore(player);
   }
}
