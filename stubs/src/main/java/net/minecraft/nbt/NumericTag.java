// Stand-in for the game's numeric NBT tags (byte, int, float, ...), each with its type id.
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    final Number value;
    private final byte id;

    NumericTag(Number value, int id) {
        this.value = value;
        this.id = (byte) id;
    }

    @Override public Tag m_6426_() { return this; }
    @Override public byte m_7060_() { return id; }
    @Override public String toString() { return String.valueOf(value); }
}
