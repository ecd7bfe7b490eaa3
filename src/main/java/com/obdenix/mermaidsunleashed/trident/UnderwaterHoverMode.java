/*
 * Lets a player with mermaid power hover in water by turning on flight abilities on the server for
 * as long as the client keeps sending Hover(true). The first accepted packet saves the player's
 * earlier abilities in ACTIVE. Later packets only refresh the signal time, so the saved state
 * stays the one from before hovering. stop puts the saved abilities back and removes the entry,
 * and it runs on a false or rejected packet, on a failed tick check or signal timeout, on logout
 * and on a dimension change.
 */
package com.obdenix.mermaidsunleashed.trident;

import com.obdenix.mermaidsunleashed.MermaidPower;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class UnderwaterHoverMode {
    private UnderwaterHoverMode() {}
    /**
     * lastSignal is the level game time of the latest accepted Hover(true), and the tick timeout
     * is measured from it.
     */
    private record Previous(boolean mayfly, boolean flying, float flyingSpeed, long lastSignal) {}
    /**
     * An entry means the player is hovering right now. It is only used from enqueued packet work
     * and Forge event handlers.
     */
    private static final Map<UUID, Previous> ACTIVE = new HashMap<>();
    /**
     * This is a separate channel from the necklace channel, with its own id and version "1".
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mermaidsunleashed", "underwater_hover"),
            () -> "1", "1"::equals, "1"::equals);
    static { CHANNEL.registerMessage(0, Hover.class, Hover::encode, Hover::decode, Hover::handle); }
    /**
     * The client must resend true within 12 ticks of game time, or the server ends the hover.
     */
    public static void send(boolean enabled) { CHANNEL.sendToServer(new Hover(enabled)); }
    public record Hover(boolean enabled) {
        static void encode(Hover hover, FriendlyByteBuf buffer) { buffer.writeBoolean(hover.enabled); }
        static Hover decode(FriendlyByteBuf buffer) { return new Hover(buffer.readBoolean()); }
        static void handle(Hover hover, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender(); if (player == null) return;
                // Every one of these checks must pass. A true packet that fails any of them falls
                // to stop, just like a false packet.
                if (hover.enabled && MermaidPower.hasPower(player) && player.m_20072_() && !player.m_20142_() && !player.m_5833_()) {
                    Abilities abilities = player.m_150110_();
                    // Keep the abilities from before hovering started; only refresh the signal time
                    Previous old = ACTIVE.get(player.m_20148_());
                    // The saved state is captured only when there is no entry. For example, a
                    // first packet at time 100 stores Previous(original abilities, 100), and a
                    // packet at 105 keeps those abilities but sets lastSignal to 105.
                    if (old == null) old = new Previous(abilities.f_35936_, abilities.f_35935_, abilities.m_35942_(), player.m_9236_().m_46467_());
                    ACTIVE.put(player.m_20148_(), new Previous(old.mayfly, old.flying, old.flyingSpeed, player.m_9236_().m_46467_()));
                    // The speed is forced to 0.1 every time, and m_6885_ is called after each
                    // change to abilities.
                    abilities.f_35936_ = true; abilities.f_35935_ = true; abilities.m_35943_(0.1f); player.m_6885_();
                } else stop(player);
            }); context.setPacketHandled(true);
        }
    }
    private static void stop(ServerPlayer player) {
        // This is a no-op for a player with no entry, so repeated stops never overwrite abilities
        // with stale values.
        Previous old = ACTIVE.remove(player.m_20148_()); if (old == null) return;
        Abilities abilities = player.m_150110_(); abilities.f_35936_ = old.mayfly; abilities.f_35935_ = old.flying; abilities.m_35943_(old.flyingSpeed); player.m_6885_();
    }
    /**
     * Acts only in the END phase, for server players that are hovering. For example, with
     * lastSignal 100, a tick at time 112 gives 12 and keeps the hover, while a tick at 113 gives
     * 13 and stops it.
     */
    @SubscribeEvent public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) return;
        Previous old = ACTIVE.get(p.m_20148_()); if (old == null) return;
        // End hovering when conditions no longer hold or the client stopped signalling for over 12 ticks
        if (!p.m_20072_() || p.m_20142_() || p.m_5833_() || !MermaidPower.hasPower(p) || p.m_9236_().m_46467_() - old.lastSignal > 12) stop(p);
    }
    /**
     * The abilities are restored on logout and on a dimension change, so the saved state is not
     * left in ACTIVE.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { if (event.getEntity() instanceof ServerPlayer p) stop(p); }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { if (event.getEntity() instanceof ServerPlayer p) stop(p); }
}
