// Stand-in for the game's player inventory: 36 slots; adding fills the first empty one.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));

    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int slot = f_35974_.indexOf(ItemStack.f_41583_);
        for (int i = 0; slot < 0 && i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) slot = i;
        if (slot < 0) return false;
        f_35974_.set(slot, stack.m_41777_());
        stack.m_41774_(stack.m_41613_());
        return true;
    }
}
