// Stand-in for Forge's SimpleChannel: each packet is written with its id through a FriendlyByteBuf, read back on the other side and handed to its handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepts;
    private final Predicate<String> serverAccepts;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(index)) throw new IllegalArgumentException("Duplicate message id " + index + " on " + name);
        Message<M> message = new Message<>(index, type, encoder, decoder, handler);
        byId.put(index, message);
        byType.put(type, message);
    }

    /** Both sides of this host run the same channel version; true when each side accepts it. */
    public boolean versionsMatch() {
        String v = version.get();
        // Forge tests the accepted-version predicates against the remote side's version when a
        // connection is made; in this stub, sending never checks them.
        return clientAccepts.test(v) && serverAccepts.test(v);
    }

    public Map<Integer, Class<?>> messages() {
        Map<Integer, Class<?>> out = new java.util.TreeMap<>();
        byId.forEach((id, m) -> out.put(id, m.type()));
        return out;
    }

    /** Client to server: handled on the server with the matching ServerPlayer as sender. */
    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Forge sends this over the client's connection; this stub hands the message straight to
        // the in-process server, and drops it without any error when there is no local player or
        // no running server.
        if (client == null || client.f_91074_ == null || server == null) return;
        ServerPlayer sender = server.getPlayerList().getPlayer(client.f_91074_.m_20148_());
        if (sender != null) deliver(encode(message), new NetworkEvent.Context(sender, server));
    }

    /** Server to players: handled on the client side when the client's player is among the targets. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null) return;
        // Only the client's own local player ever receives the message; every other target gets
        // nothing, whereas Forge sends to each target player's connection.
        for (ServerPlayer player : target.players()) {
            if (player.m_20148_().equals(client.f_91074_.m_20148_())) deliver(encode(message), new NetworkEvent.Context(null, client));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> codec = (Message<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.EMPTY_BUFFER);
        buf.writeByte(codec.id());
        codec.encoder().accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(FriendlyByteBuf buf, NetworkEvent.Context context) {
        Message<M> codec = (Message<M>) byId.get((int) buf.readUnsignedByte());
        M decoded = codec.decoder().apply(buf);
        // The handler runs at once on the caller's thread, whereas Forge runs it on the receiving
        // side's network thread.
        codec.handler().accept(decoded, () -> context);
    }
}
