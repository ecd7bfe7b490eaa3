// Stand-in for Forge's registry interface: id to value and back.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    V getValue(ResourceLocation key);
    ResourceLocation getKey(V value);
    java.util.Collection<V> getValues();
}
