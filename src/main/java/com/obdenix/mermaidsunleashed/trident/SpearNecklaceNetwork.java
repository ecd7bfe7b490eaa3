/*
 * Carries the spear necklace features over one Forge SimpleChannel with seven message types,
 * registered in a static block when the class first loads. Toggle, ToggleArmor, ToggleShield and
 * SetAutoShield are sent to the server by the send helpers, and they act on the sending player on
 * the main thread. FloatAnimation, RecallAnimation and DolphinArmorState are broadcast by the
 * server to clients tracking an entity, and they run client-only render hooks. Both sides must
 * register the same discriminators in the same order, so ids 0 to 6 must not be renumbered on only
 * one side.
 */
package com.obdenix.mermaidsunleashed.trident;

import com.obdenix.mermaidsunleashed.dolphins.VariantDolphinRenderer;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SpearNecklaceNetwork {
    /**
     * Both the client and the server accept only this exact string, so a peer on a different
     * VERSION is refused the channel.
     */
    private static final String VERSION = "1";
    private SpearNecklaceNetwork() {}
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mermaidsunleashed", "spear_necklace"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals);
    static {
        // Discriminator 0 has an empty payload, because the handler takes the player from the
        // packet context rather than from the message.
        CHANNEL.registerMessage(0, Toggle.class,
                (msg, buffer) -> {},
                buffer -> new Toggle(),
                (message, contextSupplier) -> {
                    NetworkEvent.Context context = contextSupplier.get();
                    // Handlers are called off the main game thread, so the work is queued onto it.
                    // getSender is null when the packet did not come from a player, and the check
                    // drops such packets.
                    context.enqueueWork(() -> {
                        if (context.getSender() != null) SpearNecklaceBridge.toggle(context.getSender());
                    });
                    // The packet is marked handled right away, even though the queued work runs
                    // later.
                    context.setPacketHandled(true);
                });
        // The encoder writes the UUID and then the boolean, and the decoder must read them back in
        // that same order.
        CHANNEL.registerMessage(1, FloatAnimation.class,
                (msg, buffer) -> { buffer.m_130077_(msg.player); buffer.writeBoolean(msg.sheathing); },
                buffer -> new FloatAnimation(buffer.m_130259_(), buffer.readBoolean()),
                (message, contextSupplier) -> {
                    NetworkEvent.Context context = contextSupplier.get();
                    // The double supplier means SpearNecklaceClient is only touched on a client
                    // dist, so a dedicated server never loads it.
                    context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> SpearNecklaceClient.beginFloat(message.player, message.sheathing)));
                    context.setPacketHandled(true);
                });
        // Discriminator 2 carries only the player's UUID.
        CHANNEL.registerMessage(2, RecallAnimation.class,
                (msg, buffer) -> buffer.m_130077_(msg.player),
                buffer -> new RecallAnimation(buffer.m_130259_()),
                (message, contextSupplier) -> {
                    NetworkEvent.Context context = contextSupplier.get();
                    context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> SpearNecklaceClient.beginRecall(message.player)));
                    context.setPacketHandled(true);
                });
        // Discriminators 3 and 4 are empty like Toggle, and they dispatch on the sender to the
        // armor and shield toggles.
        CHANNEL.registerMessage(3, ToggleArmor.class,
                (msg, buffer) -> {},
                buffer -> new ToggleArmor(),
                (message, contextSupplier) -> {
                    NetworkEvent.Context context = contextSupplier.get();
                    context.enqueueWork(() -> {
                        if (context.getSender() != null) MermaidNecklaceArmor.toggle(context.getSender());
                    });
                    context.setPacketHandled(true);
                });

        CHANNEL.registerMessage(4, ToggleShield.class,
                (msg, buffer) -> {},
                buffer -> new ToggleShield(),
                (message, contextSupplier) -> {
                    NetworkEvent.Context context = contextSupplier.get();
                    context.enqueueWork(() -> {
                        if (context.getSender() != null) MermaidNecklaceShield.toggle(context.getSender());
                    });
                    context.setPacketHandled(true);
                });
        // The single boolean is passed straight to setAuto for the sending player.
        CHANNEL.registerMessage(5, SetAutoShield.class,
                (msg, buffer) -> buffer.writeBoolean(msg.enabled),
                buffer -> new SetAutoShield(buffer.readBoolean()),
                (message, contextSupplier) -> {
                    NetworkEvent.Context context = contextSupplier.get();
                    context.enqueueWork(() -> {
                        if (context.getSender() != null) MermaidNecklaceShield.setAuto(context.getSender(), message.enabled);
                    });
                    context.setPacketHandled(true);
                });
        // The dolphin is identified by UUID, so the client hook must look the entity up itself.
        CHANNEL.registerMessage(6, DolphinArmorState.class,
                (msg, buffer) -> { buffer.m_130077_(msg.dolphin); buffer.writeBoolean(msg.armored); },
                buffer -> new DolphinArmorState(buffer.m_130259_(), buffer.readBoolean()),
                (message, contextSupplier) -> {
                    NetworkEvent.Context context = contextSupplier.get();
                    context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> VariantDolphinRenderer.receiveArmorState(message.dolphin, message.armored)));
                    context.setPacketHandled(true);
                });
    }
    public record Toggle() {}
    public record FloatAnimation(UUID player, boolean sheathing) {}
    public record RecallAnimation(UUID player) {}
    public record ToggleArmor() {}
    public record ToggleShield() {}
    public record SetAutoShield(boolean enabled) {}
    /**
     * Called on the client, and the server handler applies it to whoever sent it.
     */
    public static void sendToggle() { CHANNEL.sendToServer(new Toggle()); }
    public record DolphinArmorState(UUID dolphin, boolean armored) {}
    public static void broadcastDolphinArmor(Dolphin dolphin, boolean armored) {
        // TRACKING_ENTITY reaches the players currently tracking this dolphin.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> dolphin),
                new DolphinArmorState(dolphin.m_20148_(), armored));
    }
    public static void sendAutoShield(boolean enabled) {
        CHANNEL.sendToServer(new SetAutoShield(enabled));
    }
    public static void sendToggleShield() { CHANNEL.sendToServer(new ToggleShield()); }
    public static void sendToggleArmor() {
        CHANNEL.sendToServer(new ToggleArmor());
    }
    public static void broadcastFloat(ServerPlayer player, boolean sheathing) {
        // TRACKING_ENTITY_AND_SELF also reaches the player's own client, so the animation plays
        // for the player as well as for the onlookers.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new FloatAnimation(player.m_20148_(), sheathing));
    }

    public static void broadcastRecall(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new RecallAnimation(player.m_20148_()));
    }
}
