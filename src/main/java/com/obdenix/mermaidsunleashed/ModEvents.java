/*
 * Registers attributes on the mod event bus. The spirit entity gets the attribute set built by
 * SpiritOfTheDeepEntity.createAttributes, and EntityType.f_20532_ gains ModRegistry.MERMAID_POWER.
 */
package com.obdenix.mermaidsunleashed;

import com.obdenix.mermaidsunleashed.entity.SpiritOfTheDeepEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MermaidsUnleashed.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEvents {
   @SubscribeEvent
   public static void attributes(EntityAttributeCreationEvent event) {
      event.put(ModRegistry.SPIRIT_OF_THE_DEEP.get(), SpiritOfTheDeepEntity.createAttributes().m_22265_());
   }

   @SubscribeEvent
   public static void playerAttributes(EntityAttributeModificationEvent event) {
      // The default of 0.0 keeps the power off until something sets the attribute above the 0.5
      // threshold used by MermaidPower.hasPower and MermaidRespawnPersistence.marked, for example
      // grant setting it to 1.0.
      event.add(EntityType.f_20532_, ModRegistry.MERMAID_POWER.get(), 0.0);
   }
}
