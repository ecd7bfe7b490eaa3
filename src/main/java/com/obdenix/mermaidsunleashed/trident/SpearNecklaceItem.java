/*
 * Single-stack item that, on each inventory tick where level.f_46443_ is false, checks a flag in
 * its tag; the first time, it stores a serialized trident stack under StoredMermaidTrident and
 * sets the flag.
 */
package com.obdenix.mermaidsunleashed.trident;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class SpearNecklaceItem extends Item {
    public SpearNecklaceItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // The flag makes seeding happen only once, so a trident already stored in the tag is never
        // replaced by later ticks.
        if (!level.f_46443_ && !stack.m_41784_().m_128471_("SpearNecklaceInitialized")) {
            CompoundTag tag = stack.m_41784_();
            tag.m_128365_("StoredMermaidTrident", new ItemStack(MermaidTridentRegistration.item()).m_41739_(new CompoundTag()));
            tag.m_128379_("SpearNecklaceInitialized", true);
        }
    }
}
