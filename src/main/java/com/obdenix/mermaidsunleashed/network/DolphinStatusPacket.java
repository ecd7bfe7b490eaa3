/*
 * Carries a snapshot of one dolphin from server to client: an active flag, its UUID, name, health,
 * max health and hunger. Decode reads the six fields in exactly the order encode writes them.
 * Handle forwards all six to DolphinClientState.update on the client main thread.
 */
package com.obdenix.mermaidsunleashed.network;

import com.obdenix.mermaidsunleashed.client.DolphinClientState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client. A snapshot of the player's own dolphin, handed to
 * DolphinClientState.
 */
public final class DolphinStatusPacket {

    public final boolean active;
    public final UUID dolphinId;
    public final String name;
    public final float health;
    public final float maxHealth;
    public final int hunger;

    public DolphinStatusPacket(boolean active, UUID dolphinId, String name,
                               float health, float maxHealth, int hunger) {
        this.active = active;
        this.dolphinId = dolphinId;
        // Null names become empty strings before they are encoded.
        this.name = name == null ? "" : name;
        this.health = health;
        this.maxHealth = maxHealth;
        this.hunger = hunger;
    }

    public static void encode(DolphinStatusPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.m_130077_(msg.dolphinId);
        // Passes 64 here, not the 32 the naming packets use, and decode must pass the same value.
        buf.m_130072_(msg.name, 64);
        buf.writeFloat(msg.health);
        buf.writeFloat(msg.maxHealth);
        // Hunger crosses the wire as one byte and is read back signed, so only values from -128 to
        // 127 survive; 200 would arrive as -56.
        buf.writeByte(msg.hunger);
    }

    public static DolphinStatusPacket decode(FriendlyByteBuf buf) {
        return new DolphinStatusPacket(buf.readBoolean(), buf.m_130259_(), buf.m_130136_(64),
                buf.readFloat(), buf.readFloat(), buf.readByte());
    }

    public static void handle(DolphinStatusPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> DolphinClientState.update(msg.active, msg.dolphinId, msg.name,
                msg.health, msg.maxHealth, msg.hunger));
        ctx.setPacketHandled(true);
    }
}
