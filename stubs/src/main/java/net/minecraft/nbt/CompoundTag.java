// Stand-in for the game's CompoundTag: a named map of tags, read with the game's defaults for missing keys.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }

    public void m_128379_(String key, boolean value) { tags.put(key, new NumericTag((byte) (value ? 1 : 0), 1)); }
    public void m_128405_(String key, int value) { tags.put(key, new NumericTag(value, 3)); }
    public int m_128451_(String key) { return tags.get(key) instanceof NumericTag n ? n.value.intValue() : 0; }
    public void m_128356_(String key, long value) { tags.put(key, new NumericTag(value, 4)); }
    public long m_128454_(String key) { return tags.get(key) instanceof NumericTag n ? n.value.longValue() : 0L; }
    public void m_128350_(String key, float value) { tags.put(key, new NumericTag(value, 5)); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public void m_128473_(String key) { tags.remove(key); }
    public java.util.Set<String> m_128431_() { return tags.keySet(); }

    /**
     * Stores the UUID as text that the 36-character check reads back, where the game stores an int
     * array of four.
     */
    public void m_128362_(String key, java.util.UUID id) { m_128359_(key, id.toString()); }
    public boolean m_128403_(String key) { return tags.get(key) instanceof StringTag s && s.value.length() == 36; }
    public java.util.UUID m_128342_(String key) { return java.util.UUID.fromString(m_128461_(key)); }
    public boolean m_128456_() { return tags.isEmpty(); }

    /** Present with the given type id (1 byte, 5 float, 8 string, 10 compound). */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        // Exact type ids only; the game also takes 99 to match any numeric tag.
        return tag != null && tag.m_7060_() == type;
    }

    public boolean m_128471_(String key) { return tags.get(key) instanceof NumericTag n && n.value.byteValue() != 0; }
    public float m_128457_(String key) { return tags.get(key) instanceof NumericTag n ? n.value.floatValue() : 0.0F; }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value : "";
    }

    /** A missing compound reads as a new empty one that is not stored. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** Copies the other tag's entries into this one. */
    public CompoundTag m_128391_(CompoundTag other) {
        // A nested compound replaces the existing one, where the game merges the two recursively.
        other.tags.forEach((k, v) -> tags.put(k, v.m_6426_()));
        return this;
    }

    @Override public byte m_7060_() { return 10; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public String toString() { return tags.toString(); }
}
