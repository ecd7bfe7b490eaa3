/*
 * Hides two parts of a humanoid model while a mermaid drowned is drawn, and shows them again
 * afterwards; Bridge.layerLegs is switched the same way. beforeLiving and afterLiving run around
 * each living entity render and act only when MermaidAquaticEvents.isMermaidDrowned accepts the
 * entity, so other entities are left untouched.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.Bridge;
import com.obdenix.mermaidsunleashed.MermaidAquaticEvents;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DrownedRenderEvents {
    private DrownedRenderEvents() {
    }

    @SubscribeEvent
    public static void beforeLiving(RenderLivingEvent.Pre<? extends LivingEntity, ? extends EntityModel<?>> event) {
        if (!MermaidAquaticEvents.isMermaidDrowned(event.getEntity())) {
            return;
        }
        // The parts are hidden before drawing, so this entity's render leaves them out.
        setLegs(event.getRenderer().m_7200_(), false);
        Bridge.layerLegs(event.getRenderer(), false);
    }

    @SubscribeEvent
    public static void afterLiving(RenderLivingEvent.Post<? extends LivingEntity, ? extends EntityModel<?>> event) {
        if (!MermaidAquaticEvents.isMermaidDrowned(event.getEntity())) {
            return;
        }
        // The renderer's model is shared by every entity it draws, so restoring visibility here
        // keeps later entities from rendering with the parts hidden.
        setLegs(event.getRenderer().m_7200_(), true);
        Bridge.layerLegs(event.getRenderer(), true);
    }

    /**
     * Models that are not a HumanoidModel are left alone, and any Throwable is swallowed, so a
     * failure here never stops the render.
     */
    private static void setLegs(EntityModel<?> model, boolean visible) {
        try {
            if (model instanceof HumanoidModel<?> humanoid) {
                humanoid.f_102813_.f_104207_ = visible;
                humanoid.f_102814_.f_104207_ = visible;
            }
        } catch (Throwable ignored) {
        }
    }
}
