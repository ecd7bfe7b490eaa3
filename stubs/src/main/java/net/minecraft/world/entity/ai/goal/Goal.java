// Stand-in for the game's Goal: canUse, start, tick, canContinueToUse and stop, run by a GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    public abstract boolean m_8036_();
    public boolean m_8045_() { return m_8036_(); }
    public void m_8056_() {}
    public void m_8041_() {}
    public void m_8037_() {}

    /** The selector here runs goals side by side, so their flags are not needed. */
    public void m_7021_(EnumSet<Flag> flags) {}
}
