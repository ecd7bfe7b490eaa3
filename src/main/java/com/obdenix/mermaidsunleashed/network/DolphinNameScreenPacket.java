/*
 * Opens the dolphin naming screen on the client when the server sends it. Encode and decode carry
 * the dolphin UUID and its current name, and handle passes them to DolphinClientUi.openNameScreen.
 */
package com.obdenix.mermaidsunleashed.network;

import com.obdenix.mermaidsunleashed.client.DolphinClientUi;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent server -> client. Opens the dolphin's name screen, prefilled with
 * the dolphin's current name so it can be edited in place.
 */
public final class DolphinNameScreenPacket {

    public final UUID dolphinId;
    public final String currentName;

    public DolphinNameScreenPacket(UUID dolphinId, String currentName) {
        this.dolphinId = dolphinId;
        // Null becomes an empty string, so the screen always gets a prefill value and encode
        // always gets a non-null string.
        this.currentName = currentName == null ? "" : currentName;
    }

    public static void encode(DolphinNameScreenPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.dolphinId);
        buf.m_130072_(msg.currentName, 32);
    }

    public static DolphinNameScreenPacket decode(FriendlyByteBuf buf) {
        return new DolphinNameScreenPacket(buf.m_130259_(), buf.m_130136_(32));
    }

    public static void handle(DolphinNameScreenPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // Queued with enqueueWork so the screen opens on the client main thread; there is no
        // sender check because this packet flows to the client.
        ctx.enqueueWork(() -> DolphinClientUi.openNameScreen(msg.dolphinId, msg.currentName));
        ctx.setPacketHandled(true);
    }
}
