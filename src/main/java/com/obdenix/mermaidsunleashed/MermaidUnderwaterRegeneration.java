/*
 * Heals power holders who pass the m_20072_ check, for levels where f_46443_ is false. Once every
 * 100 ticks, a player for whom m_6084_ is true and whose m_21223_ is below m_21233_ gets m_5634_
 * with 1.0.
 */
package com.obdenix.mermaidsunleashed;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MermaidsUnleashed.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidUnderwaterRegeneration {
   private MermaidUnderwaterRegeneration() {
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      if (event.phase != TickEvent.Phase.END) return;
      Player player = event.player;
      if (player.m_9236_().f_46443_) return;
      if (!MermaidPower.hasPower(player) || !player.m_20072_()) return;
      // At 20 ticks per second this fires every 5 seconds. It tests the shared tick count rather
      // than time spent in water, so the first heal can come anywhere from 0 to 99 ticks after the
      // player qualifies.
      if (player.f_19797_ % 100 != 0) return;
      if (player.m_6084_() && player.m_21223_() < player.m_21233_()) player.m_5634_(1.0F);
   }
}
