// Stand-in for the game's Registry type, used only as the type of registry keys.
package net.minecraft.core;

public interface Registry<T> {
    net.minecraft.resources.ResourceLocation m_7981_(T value);
}
