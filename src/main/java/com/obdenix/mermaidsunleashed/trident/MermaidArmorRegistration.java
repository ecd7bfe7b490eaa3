/*
 * Registers the two mermaid armor pieces on the mod event bus and exposes them through static
 * getters. The instances are built inside the ITEMS registration callback, so helmet() and
 * chestplate() return null until that event has run. MermaidArmorTransformationClient relies on
 * chestplate() to recognize the worn item.
 */
package com.obdenix.mermaidsunleashed.trident;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MermaidArmorRegistration {
    private static MermaidArmorItem helmet;
    private static MermaidArmorItem chestplate;

    private MermaidArmorRegistration() {}

    public static MermaidArmorItem helmet() {
        return helmet;
    }

    public static MermaidArmorItem chestplate() {
        return chestplate;
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // RegisterEvent fires once per registry, so every registry other than ITEMS is skipped and
        // the items are created only once.
        if (!event.getRegistryKey().equals(ForgeRegistries.Keys.ITEMS)) return;
        event.register(ForgeRegistries.Keys.ITEMS, helper -> {
            helmet = new MermaidArmorItem(ArmorItem.Type.HELMET);
            chestplate = new MermaidArmorItem(ArmorItem.Type.CHESTPLATE);
            helper.register(new ResourceLocation("mermaidsunleashed", "mermaid_helmet"), helmet);
            helper.register(new ResourceLocation("mermaidsunleashed", "mermaid_chestplate"), chestplate);
        });
    }
}
