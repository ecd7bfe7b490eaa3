/*
 * Entry point of the mod. The constructor attaches the four ModRegistry registers to the mod event
 * bus and registers the network packets at load.
 */
package com.obdenix.mermaidsunleashed;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(MermaidsUnleashed.MOD_ID)
public final class MermaidsUnleashed {
   public static final String MOD_ID = "mermaidsunleashed";
   public static final String VERSION = "0.1.13";

   public MermaidsUnleashed() {
      IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
      ModRegistry.ENTITIES.register(modEventBus);
      ModRegistry.ITEMS.register(modEventBus);
      ModRegistry.ATTRIBUTES.register(modEventBus);
      ModRegistry.TABS.register(modEventBus);
      // init does nothing after its first call, so a second construction would not register the
      // packets twice.
      MermaidNetwork.init();
   }
}
