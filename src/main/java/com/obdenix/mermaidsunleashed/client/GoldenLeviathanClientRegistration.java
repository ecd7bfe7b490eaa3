/*
 * On the client, registers the renderer for the entity type from GoldenLeviathanRegistration when
 * Forge fires the renderer registration event on the mod bus.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.entity.GoldenLeviathanRegistration;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GoldenLeviathanClientRegistration {
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference is the factory the game calls to build the renderer.
        event.registerEntityRenderer(GoldenLeviathanRegistration.entityType(), GoldenLeviathanRenderer::new);
    }
}
