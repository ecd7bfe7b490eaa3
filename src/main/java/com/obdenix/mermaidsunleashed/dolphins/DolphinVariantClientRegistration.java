/*
 * Registers VariantDolphinRenderer as the renderer for EntityType.f_20559_ on the client mod event
 * bus, through its constructor reference, so every entity of that type is drawn with UUID-based
 * skins and armor growth frames.
 */
package com.obdenix.mermaidsunleashed.dolphins;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
    modid = "mermaidsunleashed",
    bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT
)
public final class DolphinVariantClientRegistration
{
    private DolphinVariantClientRegistration()
    {
    }

    @SubscribeEvent
    public static void registerRenderers(
        EntityRenderersEvent.RegisterRenderers event
    )
    {
        event.registerEntityRenderer(
            EntityType.f_20559_,
            VariantDolphinRenderer::new
        );
    }
}
