/*
 * Sets up the mod's single network channel and wraps the sends the server makes to one player.
 * init registers four dolphin packet types in a fixed order. openNameScreen, sendStatus and
 * clearStatus each build one packet and deliver it only to the given player. A message class must
 * be registered on the channel before it is sent, so init has to run before any of these helpers.
 */
package com.obdenix.mermaidsunleashed;

import com.obdenix.mermaidsunleashed.network.DolphinHomePacket;
import com.obdenix.mermaidsunleashed.network.DolphinNamePacket;
import com.obdenix.mermaidsunleashed.network.DolphinNameScreenPacket;
import com.obdenix.mermaidsunleashed.network.DolphinStatusPacket;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class MermaidNetwork {
   private static final String PROTOCOL = "1";
   /**
    * Each side reports PROTOCOL and accepts the other only when its version string equals PROTOCOL
    * exactly, so builds with different PROTOCOL values refuse to connect on this channel.
    */
   public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
      new ResourceLocation(MermaidsUnleashed.MOD_ID, "main"),
      () -> PROTOCOL,
      PROTOCOL::equals,
      PROTOCOL::equals
   );

   /**
    * Discriminator counter: each registered packet takes the next value, starting at 0.
    */
   private static int nextId;
   private static boolean initialized;

   private MermaidNetwork() {
   }

   /**
    * The initialized flag together with synchronized turns repeat calls into no-ops, so no id is
    * assigned twice. The registration order fixes the ids (name screen 0, name 1, home 2, status
    * 3), so both sides must register the same packets in the same order.
    */
   public static synchronized void init() {
      if (initialized) return;
      initialized = true;
      CHANNEL.registerMessage(nextId++, DolphinNameScreenPacket.class, DolphinNameScreenPacket::encode, DolphinNameScreenPacket::decode, DolphinNameScreenPacket::handle);
      CHANNEL.registerMessage(nextId++, DolphinNamePacket.class, DolphinNamePacket::encode, DolphinNamePacket::decode, DolphinNamePacket::handle);
      CHANNEL.registerMessage(nextId++, DolphinHomePacket.class, DolphinHomePacket::encode, DolphinHomePacket::decode, DolphinHomePacket::handle);
      CHANNEL.registerMessage(nextId++, DolphinStatusPacket.class, DolphinStatusPacket::encode, DolphinStatusPacket::decode, DolphinStatusPacket::handle);
   }

   public static void openNameScreen(ServerPlayer player, UUID dolphinId, String currentName) {
      CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DolphinNameScreenPacket(dolphinId, currentName));
   }

   public static void sendStatus(ServerPlayer player, UUID ownerId, String speedModeLabel, float mana, float power, int homes) {
      CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DolphinStatusPacket(true, ownerId, speedModeLabel, mana, power, homes));
   }

   public static void clearStatus(ServerPlayer player) {
      // A status packet whose first value is false tells the client to clear its status. It
      // carries fixed values: a UUID of two zero longs, an empty label, mana 0, power 1 and 0
      // homes.
      CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DolphinStatusPacket(false, new UUID(0L, 0L), "", 0.0f, 1.0f, 0));
   }
}
