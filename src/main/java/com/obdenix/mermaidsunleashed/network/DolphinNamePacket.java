/*
 * Carries a rename request from client to server. It holds a dolphin UUID and a name, which encode
 * and decode serialize. Handle then gives both, with the sending player, to
 * DolphinCompanionEvents.setDolphinName on the main thread.
 */
package com.obdenix.mermaidsunleashed.network;

import com.obdenix.mermaidsunleashed.DolphinCompanionEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: set {@code name} on the dolphin with {@code dolphinId}.
 */
public final class DolphinNamePacket {

    public final UUID dolphinId;
    public final String name;

    public DolphinNamePacket(UUID dolphinId, String name) {
        this.dolphinId = dolphinId;
        // A null name is stored as an empty string, so encode never receives null.
        this.name = name == null ? "" : name;
    }

    public static void encode(DolphinNamePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.dolphinId);
        buf.m_130072_(msg.name, 32);
    }

    public static DolphinNamePacket decode(FriendlyByteBuf buf) {
        // Reads the fields in the order encode writes them and passes the same 32, so changing
        // only one side breaks the wire format.
        return new DolphinNamePacket(buf.m_130259_(), buf.m_130136_(32));
    }

    public static void handle(DolphinNamePacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer player = ctx.getSender();
        if (player != null) {
            ctx.enqueueWork(() -> DolphinCompanionEvents.setDolphinName(player, msg.dolphinId, msg.name));
        }
        ctx.setPacketHandled(true);
    }
}
