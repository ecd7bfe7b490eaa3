// Stand-in for the game's string NBT tag.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    final String value;

    StringTag(String value) { this.value = value; }

    @Override public Tag m_6426_() { return this; }
    @Override public byte m_7060_() { return 8; }
    @Override public String toString() { return '"' + value + '"'; }
}
