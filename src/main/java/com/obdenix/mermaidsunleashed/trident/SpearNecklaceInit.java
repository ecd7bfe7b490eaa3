/*
 * Hooks common setup on the mod bus and, in the queued work, reads SpearNecklaceNetwork.CHANNEL so
 * that class is initialized during setup rather than on first send.
 */
package com.obdenix.mermaidsunleashed.trident;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SpearNecklaceInit {
    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent e) {
        // enqueueWork runs the lambda later on the main thread, not on the parallel setup thread.
        e.enqueueWork(() -> {
            // touching the channel loads the network class and registers its messages
            SimpleChannel channel = SpearNecklaceNetwork.CHANNEL;
        });
    }
}
