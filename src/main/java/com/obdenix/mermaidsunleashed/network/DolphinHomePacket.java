package com.obdenix.mermaidsunleashed.network;

import com.obdenix.mermaidsunleashed.DolphinCompanionEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server request for the player's dolphin:
 *  - recall=false: set the dolphin's home to the player.
 *  - recall=true:  recall the dolphin to the player.
 *
 * The work is not done in the packet handler; it is scheduled onto the
 * server thread by {@link DolphinRecallLogic}.
 */
public final class DolphinHomePacket {

    /**
     * Defaults to false, so a packet built with the no-argument constructor asks to set home
     * rather than recall.
     */
    public boolean recall; // see class javadoc

    public DolphinHomePacket() {}

    public DolphinHomePacket(boolean recall) {
        this.recall = recall;
    }

    public static void encode(DolphinHomePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.recall);
    }

    public static DolphinHomePacket decode(FriendlyByteBuf buf) {
        return new DolphinHomePacket(buf.readBoolean());
    }

    public static void handle(DolphinHomePacket msg, Supplier<NetworkEvent.Context> supplier) {
        // The packet is marked handled on line 45 even when there is no sender and nothing is
        // scheduled.
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer player = ctx.getSender();
        if (player != null) {
            Runnable action = () -> DolphinCompanionEvents.setDolphinHome(player);
            // Only the flag is passed on; DolphinRecallLogic queues the action, so the packet
            // handler itself does no dolphin work.
            DolphinRecallLogic.schedule(player, msg.recall);
        }
        ctx.setPacketHandled(true);
    }
}
