package com.obdenix.mermaidsunleashed.trident;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Puts every mermaidsunleashed item into our creative tab.
 *
 * Rather than hand-maintain a list, we walk the item registry on every tab
 * population and add anything in our namespace, so items added later appear
 * automatically.
 */
@Mod.EventBusSubscriber(modid = MermaidCreativeItems.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MermaidCreativeItems {
    static final String MODID = "mermaidsunleashed";
    private static final ResourceLocation TAB_ID =
            new ResourceLocation(MODID, "mermaids_unleashed");

    private MermaidCreativeItems() {
    }

    @SubscribeEvent
    public static void populate(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every creative tab; only this mod's tab is filled.
        if (!event.getTabKey().m_135782_().equals(TAB_ID)) return;
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            // Items.f_41852_ is never added, even though it sits in the registry.
            if (item == Items.f_41852_) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // Items are matched by namespace, so any item registered under mermaidsunleashed is
            // included without being listed here. Items with no registry key are skipped.
            if (id != null && MODID.equals(id.m_135827_())) {
                event.m_246326_(item);
            }
        }
    }
}
