/*
 * Stores each player's tail palette, an integer from 0 to 6, in persistent data and keeps clients
 * informed of it over a dedicated channel. A client picks a palette with select, which sends
 * SetPalette. The server checks the range and mermaid power, stores the value and broadcasts a
 * PaletteSync to the owner and everyone tracking them. PaletteSync is also sent on login, on
 * respawn and when one player starts tracking another, so late viewers still learn the value. The
 * value is carried over when a player is cloned.
 */
package com.obdenix.mermaidsunleashed;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidTailPalette {
    public static final String KEY = "MermaidsUnleashedTailPalette";
    private static final String VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mermaidsunleashed", "tail_palettes"),
            () -> VERSION, VERSION::equals, VERSION::equals);

    static {
        CHANNEL.registerMessage(0, SetPalette.class, SetPalette::write, SetPalette::read, SetPalette::handle);
        CHANNEL.registerMessage(1, PaletteSync.class, PaletteSync::write, PaletteSync::read, PaletteSync::handle);
    }

    private MermaidTailPalette() {
    }

    public static int palette(ServerPlayer player) {
        // Stored values outside the range are clamped, e.g. 9 becomes 6 and -3 becomes 0.
        return Math.max(0, Math.min(6, player.getPersistentData().m_128451_(KEY)));
    }

    public static void select(int id) {
        CHANNEL.sendToServer(new SetPalette(id));
    }

    /**
     * Sends to one viewer and is used when that viewer starts tracking the owner; broadcast below
     * covers the owner and all current trackers at once.
     */
    private static void syncTo(ServerPlayer viewer, ServerPlayer owner) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                new PaletteSync(owner.m_20148_(), palette(owner)));
    }

    private static void broadcast(ServerPlayer owner) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> owner),
                new PaletteSync(owner.m_20148_(), palette(owner)));
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }
        CompoundTag original = event.getOriginal().getPersistentData();
        // The value is copied without any check, so the palette carries over to the new player
        // entity.
        event.getEntity().getPersistentData().m_128405_(KEY, original.m_128451_(KEY));
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            broadcast(player);
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            broadcast(player);
        }
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        // Only player-to-player tracking triggers a sync, and the viewer receives the owner's
        // palette as clamped by palette.
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer owner) {
            syncTo(viewer, owner);
        }
    }

    public record SetPalette(int id) {
        static void write(SetPalette packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.id);
        }

        static SetPalette read(FriendlyByteBuf buf) {
            return new SetPalette(buf.m_130242_());
        }

        static void handle(SetPalette packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                // Ids outside 0 to 6 and senders without mermaid power are dropped silently,
                // leaving the stored value and every client unchanged.
                if (player == null || packet.id < 0 || packet.id > 6 || !MermaidPower.hasPower(player)) {
                    return;
                }
                player.getPersistentData().m_128405_(KEY, packet.id);
                broadcast(player);
            });
            ctx.setPacketHandled(true);
        }
    }

    public record PaletteSync(UUID player, int id) {
        static void write(PaletteSync packet, FriendlyByteBuf buf) {
            // read must consume the UUID and then the id, in this same order.
            buf.m_130077_(packet.player);
            buf.m_130130_(packet.id);
        }

        static PaletteSync read(FriendlyByteBuf buf) {
            return new PaletteSync(buf.m_130259_(), buf.m_130242_());
        }

        static void handle(PaletteSync packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            // The packet names the player whose palette changed, so one message type serves both
            // the owner's own client and other viewers.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> com.obdenix.mermaidsunleashed.client.MermaidTailPaletteClient.receive(packet.player, packet.id)));
            ctx.setPacketHandled(true);
        }
    }
}
