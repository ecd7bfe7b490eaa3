/*
 * Runs a one-time appearance choice for players with mermaid power, over its own network channel.
 * The server treats a player as pending when they have power but no string stored under KEY in
 * persistent data. It then sends Prompt, holds the player at an anchor position each tick and
 * cancels their interactions. The client answers with Choice, which the server stores as "female"
 * or "male" before releasing the anchor and replying with Confirm. Confirm is also sent on login
 * and respawn once a choice exists, the choice is copied across player clones, and anchors are
 * dropped on logout.
 */
package com.obdenix.mermaidsunleashed;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidGenderSelection {

    public static final String KEY = "MermaidsUnleashedAppearanceGender";
    private static final String PROTOCOL = "1";

    /**
     * Client and server must both report protocol "1" for the channel to be accepted. The
     * registration order below fixes the ids (0 Prompt, 1 Choice, 2 Confirm), which must match on
     * both sides.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("mermaidsunleashed", "appearance_gender"), () -> PROTOCOL,
            PROTOCOL::equals, PROTOCOL::equals);

    static {
        CHANNEL.registerMessage(0, Prompt.class, Prompt::write, Prompt::read, Prompt::handle);
        CHANNEL.registerMessage(1, Choice.class, Choice::write, Choice::read, Choice::handle);
        CHANNEL.registerMessage(2, Confirm.class, Confirm::write, Confirm::read, Confirm::handle);
    }

    /**
     * Freeze positions keyed by player UUID. An entry is created on the first pending tick and
     * removed when a choice is accepted or the player logs out.
     */
    private static final Map<UUID, Vec3> ANCHORS = new HashMap<>();

    private MermaidGenderSelection() {
    }

    public static boolean pending(Player player) {
        // Type 8 is the NBT string tag type, so a non-string value under KEY still counts as
        // pending.
        return player != null && MermaidPower.hasPower(player) && !player.getPersistentData().m_128425_(KEY, 8);
    }

    /**
     * Client-side entry point. The server ignores the choice unless the sender is still pending.
     */
    public static void choose(boolean female) {
        CHANNEL.sendToServer(new Choice(female));
    }

    public static void prompt(ServerPlayer player) {
        if (pending(player)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Prompt());
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        CompoundTag source = event.getOriginal().getPersistentData();
        // Only an existing string choice is copied, so a clone of an undecided player stays
        // pending.
        if (source.m_128425_(KEY, 8)) {
            event.getEntity().getPersistentData().m_128359_(KEY, source.m_128461_(KEY));
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && MermaidPower.hasPower(player)) {
            if (pending(player)) {
                prompt(player);
            } else {
                sendConfirm(player);
            }
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && MermaidPower.hasPower(player)) {
            if (pending(player)) {
                prompt(player);
            } else {
                sendConfirm(player);
            }
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        ANCHORS.remove(event.getEntity().m_20148_());
    }

    // Holds a player in place until an appearance has been chosen, re-sending the prompt every 40 ticks.
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !pending(player)) {
            return;
        }
        // The anchor is the position on the first pending tick since it was last cleared. Any
        // later drift beyond 0.04 on the distance check moves the player back to it with their
        // current rotation, and their motion is zeroed every tick.
        Vec3 anchor = ANCHORS.computeIfAbsent(player.m_20148_(), id -> player.m_20182_());
        if (player.m_20182_().m_82557_(anchor) > 0.04D) {
            player.f_8906_.m_9774_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, player.m_146908_(), player.m_146909_());
        }
        player.m_20334_(0.0D, 0.0D, 0.0D);
        player.f_19864_ = true;
        if (player.f_19797_ % 40 == 0) {
            prompt(player);
        }
    }

    @SubscribeEvent
    public static void interact(PlayerInteractEvent event) {
        // The choice is stored on the server only, so the lock acts there. setCanceled throws on
        // events that cannot be cancelled, hence the isCancelable check.
        if (!event.getLevel().f_46443_ && pending(event.getEntity()) && event.isCancelable()) {
            event.setCanceled(true);
        }
    }

    private static void sendConfirm(ServerPlayer player) {
        // Any stored value other than "female", including "male", is sent as false.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new Confirm("female".equals(player.getPersistentData().m_128461_(KEY))));
    }

    public record Prompt() {
        static void write(Prompt ignored, FriendlyByteBuf buf) {
        }

        static Prompt read(FriendlyByteBuf buf) {
            return new Prompt();
        }

        static void handle(Prompt ignored, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            // enqueueWork moves the client hook onto the main thread, and DistExecutor keeps the
            // client-only class from loading on a dedicated server.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> com.obdenix.mermaidsunleashed.client.MermaidGenderClient::prompt));
            ctx.setPacketHandled(true);
        }
    }

    public record Choice(boolean female) {
        static void write(Choice packet, FriendlyByteBuf buf) {
            buf.writeBoolean(packet.female);
        }

        static Choice read(FriendlyByteBuf buf) {
            return new Choice(buf.readBoolean());
        }

        static void handle(Choice packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                // Rejecting non-pending senders makes the choice final: once KEY holds a string,
                // later Choice packets change nothing.
                if (player == null || !pending(player)) {
                    return;
                }
                player.getPersistentData().m_128359_(KEY, packet.female ? "female" : "male");
                // Clearing the anchor releases the hold at once; the tick handler also stops
                // because pending is now false.
                ANCHORS.remove(player.m_20148_());
                player.m_5661_(Component.m_237113_("Mermaid appearance set to " + (packet.female ? "Female" : "Male") + "."), false);
                sendConfirm(player);
            });
            ctx.setPacketHandled(true);
        }
    }

    public record Confirm(boolean female) {
        static void write(Confirm packet, FriendlyByteBuf buf) {
            buf.writeBoolean(packet.female);
        }

        static Confirm read(FriendlyByteBuf buf) {
            return new Confirm(buf.readBoolean());
        }

        static void handle(Confirm packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> com.obdenix.mermaidsunleashed.client.MermaidGenderClient.confirm(packet.female)));
            ctx.setPacketHandled(true);
        }
    }
}
