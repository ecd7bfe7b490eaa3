// Stand-in for the game's NBT tag type.
package net.minecraft.nbt;

public interface Tag {
    Tag m_6426_();
    byte m_7060_();
}
