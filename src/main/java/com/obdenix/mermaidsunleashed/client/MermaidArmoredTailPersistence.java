/*
 * Before each player is drawn, and at the end of each client-side player tick, forces a powered
 * player's tail state to be fully shown while the mermaid chestplate sits in the chest slot.
 * Long.MAX_VALUE in dryUntilNanos marks that held state, and it is released once the chestplate is
 * off and the player is out of water.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.MermaidPower;
import com.obdenix.mermaidsunleashed.trident.MermaidArmorRegistration;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps the tail fully shown while the mermaid chestplate is worn, and releases the held state
 * once it is taken off out of water. */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidArmoredTailPersistence {
    private MermaidArmoredTailPersistence() {}
    private static void preserve(Player player) {
        if (!MermaidPower.hasPower(player)) return;
        MermaidTailState.State state = MermaidTailState.update(player);
        if (player.m_6844_(EquipmentSlot.CHEST).m_150930_(MermaidArmorRegistration.chestplate())) {
            // Long.MAX_VALUE marks the state as held by the chestplate; the branch below looks for
            // that exact value to release it.
            state.progress = 1.0f;
            state.dryUntilNanos = Long.MAX_VALUE;
            state.justStartedDrying = false;
        } else if (!player.m_20072_() && state.dryUntilNanos == Long.MAX_VALUE) {
            // Only a held state is cleared, and only out of water, so a drying timer set elsewhere
            // is left alone.
            state.dryUntilNanos = 0L;
        }
    }
    /**
     * Highest priority, so this runs before lower-priority handlers of the same render event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void preRender(RenderPlayerEvent.Pre event) { preserve(event.getEntity()); }
    @SubscribeEvent
    public static void clientTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player.m_9236_().f_46443_) preserve(event.player);
    }
}
