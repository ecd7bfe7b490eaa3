/*
 * Registers the client-side pieces on the mod event bus: the model's layer definition under a
 * location derived from the entity ID, and the renderer for the entity type.
 */
package com.obdenix.mermaidsunleashed.merfolk;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MerfolkClientRegistration {
    public static final ModelLayerLocation MODEL_LAYER =
            new ModelLayerLocation(MerfolkRegistration.ID, "main");

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The renderer's constructor bakes this same MODEL_LAYER, so the location used here and
        // there must match.
        event.registerLayerDefinition(MODEL_LAYER, CorruptedMerfolkModel::createLayer);
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(MerfolkRegistration.entityType(), CorruptedMerfolkRenderer::new);
    }
}
