// Stand-in for the game's player inventory: 36 slots; adding fills the first empty one.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    /** The selected hotbar slot, 0..8: the main hand. */
    public int f_35977_;

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }
    public void m_6596_() {}
    public ItemStack m_8020_(int slot) { return f_35974_.get(slot); }
    public void m_6836_(int slot, ItemStack stack) { f_35974_.set(slot, stack); }

    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int slot = -1;
        for (int i = 0; slot < 0 && i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) slot = i;
        if (slot < 0) return false;
        f_35974_.set(slot, stack.m_41777_());
        stack.m_41774_(stack.m_41613_());
        return true;
    }
}
