/*
 * Overrides fog for a camera player who has MermaidPower and for whom m_20069_ holds, setting near
 * -8 and far 256; all other cameras keep the normal fog.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.MermaidPower;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidVisionEvents {
    private MermaidVisionEvents() {}

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!(event.getCamera().m_90592_() instanceof Player player)) {
            return;
        }
        if (!MermaidPower.hasPower(player) || !player.m_20069_()) {
            return;
        }

        event.setNearPlaneDistance(-8.0F);
        event.setFarPlaneDistance(256.0F);
        // Forge applies the changed distances only when this event is canceled.
        event.setCanceled(true);
    }
}
