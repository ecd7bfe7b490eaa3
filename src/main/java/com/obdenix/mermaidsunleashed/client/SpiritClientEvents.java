/*
 * During mod-bus renderer registration on the client, binds the SPIRIT_OF_THE_DEEP entity type to
 * SpiritOfTheDeepRenderer.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.ModRegistry;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SpiritClientEvents {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The lambda receives the provider context c, which SpiritOfTheDeepRenderer is constructed
        // from.
        event.registerEntityRenderer(
                ModRegistry.SPIRIT_OF_THE_DEEP.get(),
                c -> new SpiritOfTheDeepRenderer(c)
        );
    }

}
