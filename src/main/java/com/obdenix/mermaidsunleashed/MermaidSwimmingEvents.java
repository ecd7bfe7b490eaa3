/*
 * Replaces the in-water movement of a power holder with a thrust in the direction of input. Each
 * END tick it builds a direction from the look vector and the yaw, scales it to a speed from
 * Bridge.speed, and blends it into the current velocity with weight RESPONSE.
 * Bridge.resetIfFloating is called before the power and water tests, so it runs for every player
 * that passes the f_46443_ check.
 */
package com.obdenix.mermaidsunleashed;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MermaidsUnleashed.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidSwimmingEvents {
   private static final double MERMAID_SWIM_SPEED = 0.78;
   /**
    * Share of the target velocity taken each tick; the remaining 0.14 is kept from the current
    * velocity.
    */
   private static final double RESPONSE = 0.86;

   private MermaidSwimmingEvents() {
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      if (event.phase != TickEvent.Phase.END) return;
      Player player = event.player;
      if (!player.m_9236_().f_46443_) return;
      Bridge.resetIfFloating(player, player.f_19797_);

      if (!MermaidPower.hasPower(player) || !player.m_20072_()) return;
      if (!player.m_20072_()) return;

      float forward = player.f_20902_;
      float strafe = player.f_20900_;
      double inputLength = Math.sqrt((double) forward * forward + (double) strafe * strafe);
      // Input below 0.01 leaves normal motion untouched. Diagonal input is scaled back to length 1
      // so it is not faster: forward 1 with strafe 1 gives a length of about 1.414, and both
      // values become about 0.707.
      if (inputLength < 0.01) return;

      if (inputLength > 1.0) {
         forward /= (float) inputLength;
         strafe /= (float) inputLength;
         inputLength = 1.0;
      }

      Vec3 look = player.m_20154_();
      boolean swimming = player.m_6067_();
      double yawRadians = Math.toRadians(player.m_146908_());
      double cos = Math.cos(yawRadians);
      double sin = Math.sin(yawRadians);

      // Forward input follows the full look vector, and strafe follows the yaw through cos on x
      // and sin on z. The vertical part comes from the look vector only when m_6067_ is true;
      // otherwise the thrust stays level.
      double fx = look.f_82479_ * forward + cos * strafe;
      double fy = swimming ? look.f_82480_ * forward : 0.0;
      double fz = look.f_82481_ * forward + sin * strafe;
      double thrustLength = Math.sqrt(fx * fx + fy * fy + fz * fz);
      // A near-zero thrust would divide by zero below, so the tick is skipped. For example,
      // forward input while looking straight up with m_6067_ false gives fx = fy = fz = 0.
      if (thrustLength < 1.0E-5) return;

      // Partial input scales the speed, since inputLength keeps its own value when it is below 1:
      // half input gives half of Bridge.speed.
      double speed = Bridge.speed(player, player.f_19797_) * inputLength;
      double mx = fx / thrustLength * speed;
      double my = fy / thrustLength * speed;
      double mz = fz / thrustLength * speed;

      Vec3 velocity = player.m_20184_();
      // Example: with a target of 0.5 along x and a current x velocity of 0, the new x velocity is
      // 0 * 0.14 + 0.5 * 0.86 = 0.43, and repeated ticks converge on 0.5.
      double drag = 1.0 - RESPONSE;
      player.m_20256_(new Vec3(
         velocity.f_82479_ * drag + mx * RESPONSE,
         velocity.f_82480_ * drag + my * RESPONSE,
         velocity.f_82481_ * drag + mz * RESPONSE
      ));
   }
}
