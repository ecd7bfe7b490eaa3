// Stand-in for the game's Holder: a value held directly.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();

    static <T> Holder<T> m_205709_(T value) {
        return new Holder<>() {
            @Override public T m_203334_() { return value; }
            @Override public String toString() { return "Direct{" + value + "}"; }
        };
    }
}
