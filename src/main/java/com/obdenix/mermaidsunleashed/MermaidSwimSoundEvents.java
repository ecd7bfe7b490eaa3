/*
 * Thins out and softens the swim sounds of power holders who pass the m_20069_ check. Each sound
 * played at a player is matched against the swim sound id. LAST_SWIM_SOUND is shared across calls
 * and keyed by player UUID; it records the tick of the last sound let through, and later sounds
 * within the interval are cancelled.
 */
package com.obdenix.mermaidsunleashed;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MermaidsUnleashed.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidSwimSoundEvents {
   private static final Map<UUID, Integer> LAST_SWIM_SOUND = new ConcurrentHashMap<>();
   /**
    * With 5 ticks, a sound that plays at tick 100 blocks sounds at ticks 101 to 104, and the one
    * at tick 105 plays.
    */
   private static final int NORMAL_SWIM_SOUND_INTERVAL = 5;

   private MermaidSwimSoundEvents() {
   }

   @SubscribeEvent
   public static void onSound(PlayLevelSoundEvent.AtEntity event) {
      if (!(event.getEntity() instanceof Player player)) return;
      if (!MermaidPower.hasPower(player) || !player.m_20069_()) return;

      Holder<net.minecraft.sounds.SoundEvent> sound = event.getSound();
      if (sound == null) return;
      // The match uses the text form of the sound holder, so any sound whose string contains
      // entity.player.swim counts.
      String id = String.valueOf(sound);
      if (!id.contains("entity.player.swim")) return;

      int tick = player.f_19797_;
      UUID uuid = player.m_20148_();
      Integer lastTick = LAST_SWIM_SOUND.get(uuid);
      // The tick counter restarts when the player entity is recreated, so an older stored tick is ignored
      if (lastTick != null && tick >= lastTick && tick - lastTick < NORMAL_SWIM_SOUND_INTERVAL) {
         event.setCanceled(true);
         return;
      }

      // Only sounds that pass the gap are recorded and given volume 0.35 and pitch 1.0. Cancelled
      // sounds leave the stored tick unchanged, so the interval is measured from the last sound
      // that actually played.
      LAST_SWIM_SOUND.put(uuid, tick);
      event.setNewVolume(0.35F);
      event.setNewPitch(1.0F);
   }
}
