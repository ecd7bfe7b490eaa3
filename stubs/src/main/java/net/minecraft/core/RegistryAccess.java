// Stand-in for the game's RegistryAccess: finds a registry by its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.ForgeRegistry;

public class RegistryAccess {
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<T>> key) { return ForgeRegistry.byKey(key); }
}
