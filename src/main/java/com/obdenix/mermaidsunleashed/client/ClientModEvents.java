/*
 * Client-only handlers on the mod event bus that set up rendering: they register
 * SpiritOfTheDeepRenderer for the SPIRIT_OF_THE_DEEP entity type, register the layer definition
 * named by MermaidTailRenderLayer.LAYER, and attach tail layers to the player skin renderers and
 * to the drowned renderer.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.ModRegistry;

import io.github.thatpreston.mermod.client.render.model.TailLayerDefinitions;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModRegistry.SPIRIT_OF_THE_DEEP.get(), SpiritOfTheDeepRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayer(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The layer definition is passed as a supplier, so TailLayerDefinitions.getDefault(false)
        // is not built here but when the event calls the supplier.
        event.registerLayerDefinition(MermaidTailRenderLayer.LAYER, () -> TailLayerDefinitions.getDefault(false));
    }

    @SubscribeEvent
    public static void addLayer(EntityRenderersEvent.AddLayers event) {
        for (String skinName : event.getSkins()) {
            LivingEntityRenderer renderer = event.getSkin(skinName);
            // A skin name may have no renderer, so such names are skipped rather than handed to
            // the layer constructor.
            if (renderer != null) {
                renderer.m_115326_(new MermaidTailRenderLayer(renderer, event.getEntityModels()));
            }
        }

        // The drowned lookup sits in its own try, so any failure there is swallowed after the
        // player layers have already been added.
        try {
            EntityType drowned = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:drowned"));
            if (drowned != null) {
                LivingEntityRenderer renderer = event.getRenderer(drowned);
                if (renderer != null) {
                    renderer.m_115326_(new DrownedTailRenderLayer(renderer, event.getEntityModels()));
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
