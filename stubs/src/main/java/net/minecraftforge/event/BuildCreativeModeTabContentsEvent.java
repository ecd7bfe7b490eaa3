// Stand-in for Forge's BuildCreativeModeTabContentsEvent: posted on the MOD bus for each tab; what is accepted joins the tab once.
package net.minecraftforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey) {
        this.tab = tab;
        this.tabKey = tabKey;
    }

    public CreativeModeTab getTab() { return tab; }
    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    @Override
    public void m_246342_(ItemStack stack) {
        // Entries are kept by item and tag, so the same stack given twice stays one entry.
        for (ItemStack present : tab.getDisplayItems()) {
            if (present.m_41720_() == stack.m_41720_() && java.util.Objects.equals(present.m_41783_(), stack.m_41783_())) return;
        }
        tab.getDisplayItems().add(stack);
    }
}
