/*
 * Defines the client-to-server channel for ability messages: Use carries an ability index and
 * LaunchArc carries nothing. The client helpers send them, and each handler queues work through
 * enqueueWork. That work runs MermaidAbilityServer.use or MermaidWaterArc.launch for the sender,
 * and skips it when there is no sender or gender selection is pending.
 */
package com.obdenix.mermaidsunleashed.abilities;

import com.obdenix.mermaidsunleashed.MermaidGenderSelection;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MermaidAbilityNetwork {
    @SubscribeEvent public static void setup(FMLCommonSetupEvent event) {}
    private static final String PROTOCOL = "1";
    /**
     * Both sides must report PROTOCOL "1" for the channel to accept each other.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("mermaidsunleashed", "mermaid_abilities"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    static {
        // Ids follow the order of registration, with Use as 0 and LaunchArc as 1, so both sides
        // must register in this order.
        int id = 0;
        CHANNEL.registerMessage(id++, Use.class, Use::encode, Use::decode, Use::handle);
        CHANNEL.registerMessage(id++, LaunchArc.class, LaunchArc::encode, LaunchArc::decode, LaunchArc::handle);
    }
    private MermaidAbilityNetwork() {}
    public static void sendUse(int ability) { CHANNEL.sendToServer(new Use(ability)); }
    public static void sendLaunchArc() { CHANNEL.sendToServer(new LaunchArc()); }

    public record LaunchArc() {
        /**
         * LaunchArc has no fields, so nothing is written and decode simply builds a new instance.
         */
        public static void encode(LaunchArc packet, FriendlyByteBuf buffer) {}
        public static LaunchArc decode(FriendlyByteBuf buffer) { return new LaunchArc(); }
        public static void handle(LaunchArc packet, Supplier<NetworkEvent.Context> supplier) {
            // The packet is marked handled at once, while the launch itself runs later through
            // enqueueWork.
            NetworkEvent.Context context = supplier.get(); context.enqueueWork(() -> { if (context.getSender() != null && !MermaidGenderSelection.pending(context.getSender())) MermaidWaterArc.launch(context.getSender()); }); context.setPacketHandled(true);
        }
    }

    public record Use(int ability) {
        /**
         * encode and decode must stay the matching pair m_130130_ and m_130242_ so the index reads
         * back unchanged.
         */
        public static void encode(Use packet, FriendlyByteBuf buffer) { buffer.m_130130_(packet.ability); }
        public static Use decode(FriendlyByteBuf buffer) { return new Use(buffer.m_130242_()); }
        public static void handle(Use packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get(); context.enqueueWork(() -> { if (context.getSender() != null && !MermaidGenderSelection.pending(context.getSender())) MermaidAbilityServer.use(context.getSender(), packet.ability()); }); context.setPacketHandled(true);
        }
    }
}
