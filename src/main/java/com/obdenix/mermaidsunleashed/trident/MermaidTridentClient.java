/*
 * Registers, on the client-only mod event bus, the renderer that draws the mermaid trident's
 * projectile entity.
 */
package com.obdenix.mermaidsunleashed.trident;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MermaidTridentClient {
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The renderer's constructor serves as the factory, called with the renderer context.
        event.registerEntityRenderer(MermaidTridentRegistration.projectileType(), MermaidTridentRenderer::new);
    }
    private MermaidTridentClient() {}
}
