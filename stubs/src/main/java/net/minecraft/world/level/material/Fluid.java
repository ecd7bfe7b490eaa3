// Stand-in for the game's Fluid: the tags it belongs to and its one still state.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final Set<TagKey<Fluid>> tags;
    private final FluidState state = new FluidState(this);

    Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = tags;
    }

    public FluidState m_76145_() { return state; }

    boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
}
