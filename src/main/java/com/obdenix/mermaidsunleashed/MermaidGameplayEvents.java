/*
 * Adds movement effects for power holders in the END phase of each player tick, and a knockback on
 * their attacks. On the client, downward motion is zeroed; on the server, a MotionState per player
 * UUID remembers last tick's flags and vertical speed so the tick can detect transitions and run
 * two cooldowns, one of which onAttack sets and checks.
 */
package com.obdenix.mermaidsunleashed;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidGameplayEvents {
   private static final Map<UUID, MotionState> STATE = new ConcurrentHashMap<>();
   private MermaidGameplayEvents() {}

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      Player player = event.player;
      if (!MermaidPower.hasPower(player)) return;
      if (event.phase != TickEvent.Phase.END) return;

      // Keep air full. On the client, cancel sinking unless the player is
      // crouching or swimming forward while pitched downward.
      player.m_20301_(player.m_6062_());
      boolean inWater = player.m_20072_();
      boolean sneaking = player.m_6047_();
      Vec3 motion = player.m_20184_();
      boolean surfacing = player.m_6067_()
          && player.f_20902_ > 0.01F
          && player.m_146909_() > 5.0F;
      if (inWater && player.m_9236_().f_46443_ && !sneaking && !surfacing
          && motion.f_82480_ < 0.0D) {
         player.m_20256_(new Vec3(motion.f_82479_, 0.0D, motion.f_82481_));
         motion = player.m_20184_();
      }

      // Everything below runs only where f_46443_ is false, the opposite of the branch above.
      if (player.m_9236_().f_46443_) return;
      MotionState state = STATE.computeIfAbsent(player.m_20148_(), ignored -> new MotionState());
      // Cooldowns drop by one per END tick, so the values 36 and 12 are tick counts.
      if (state.burstCooldown > 0) state.burstCooldown--;
      if (state.swipeCooldown > 0) state.swipeCooldown--;

      boolean currentlySwimming = player.m_6067_();
      // Dive boost on the first inWater tick when falling faster than 0.32: a y of -0.5 becomes
      // -0.56, while -1.2 would give -1.344 and is capped at -1.25.
      if (inWater && !state.wasInWater && motion.f_82480_ < -0.32D) {
         player.m_20256_(new Vec3(motion.f_82479_ * 1.08D,
                 Math.max(-1.25D, motion.f_82480_ * 1.12D), motion.f_82481_ * 1.08D));
         motion = player.m_20184_();
      }
      // The burst fires on the tick m_6067_() turns true, if horizontal speed squared exceeds
      // 0.0025 (speed above 0.05), multiplying horizontal motion by 1.72.
      if (inWater && currentlySwimming && !state.wasSwimming && state.burstCooldown <= 0
          && motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_ > 0.0025D) {
         player.m_20256_(new Vec3(motion.f_82479_ * 1.72D, motion.f_82480_ + 0.035D,
                 motion.f_82481_ * 1.72D));
         state.burstCooldown = 36;
      }
      // The trigger is last tick's saved vertical speed above 0.22; y is then raised to at least
      // 0.52.
      if (!inWater && state.wasInWater && state.lastVelocityY > 0.22D) {
         Vec3 launch = player.m_20184_();
         player.m_20256_(new Vec3(launch.f_82479_ * 1.14D,
                 Math.max(launch.f_82480_, 0.52D), launch.f_82481_ * 1.14D));
      }
      state.wasInWater = inWater;
      state.wasSwimming = currentlySwimming;
      // Read after all changes above, so the next tick compares against the final velocity.
      state.lastVelocityY = player.m_20184_().f_82480_;
   }

   @SubscribeEvent
   public static void onAttack(AttackEntityEvent event) {
      Player player = event.getEntity();
      if (!MermaidPower.hasPower(player)) return;
      if (player.m_9236_().f_46443_ || !player.m_20072_()) return;
      MotionState state = STATE.computeIfAbsent(player.m_20148_(), ignored -> new MotionState());
      if (state.swipeCooldown > 0) return;
      Entity target = event.getTarget();
      if (target == null) return;
      double dx = target.m_20185_() - player.m_20185_();
      double dz = target.m_20189_() - player.m_20189_();
      // The direction is horizontal only, from player to target; if they overlap, the player's own
      // horizontal motion is used, and with neither the swipe does nothing.
      double length = Math.sqrt(dx * dx + dz * dz);
      if (length < 0.0001D) {
         Vec3 playerMotion = player.m_20184_();
         dx = playerMotion.f_82479_;
         dz = playerMotion.f_82481_;
         length = Math.sqrt(dx * dx + dz * dz);
      }
      if (length < 0.0001D) return;
      Vec3 motion = target.m_20184_();
      double push = player.m_6067_() ? 0.92D : 0.68D;
      // Adds push along the unit direction: dx 3, dz 4 gives length 5, so a push of 0.68 adds
      // 0.408 and 0.544; y is raised to at least 0.16.
      target.m_20256_(new Vec3(motion.f_82479_ + dx / length * push,
              Math.max(motion.f_82480_, 0.16D),
              motion.f_82481_ + dz / length * push));
      // The event is not cancelled here, so the attack itself still goes ahead alongside the push.
      state.swipeCooldown = 12;
   }

   static final class MotionState {
      boolean wasInWater;
      boolean wasSwimming;
      double lastVelocityY;
      int burstCooldown;
      int swipeCooldown;
   }
}
