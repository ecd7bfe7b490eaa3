// Stand-in for the game's RandomSource, on java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int m_188503_(int bound);
    double m_188500_();
    float m_188501_();
    double m_188583_();

    default int nextInt(int bound) { return m_188503_(bound); }
    default double nextDouble() { return m_188500_(); }

    /**
     * Seeded from java.util.Random, not the game's unique-seed generator.
     */
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return random.nextInt(bound); }
            @Override public double m_188500_() { return random.nextDouble(); }
            @Override public float m_188501_() { return random.nextFloat(); }
            @Override public double m_188583_() { return random.nextGaussian(); }
        };
    }
}
