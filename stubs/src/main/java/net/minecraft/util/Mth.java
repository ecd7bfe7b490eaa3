// Stand-in for the game's maths helpers that the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /**
     * Exact Math.sin and Math.cos here; the game's Mth reads both from a precomputed table, so
     * results differ slightly.
     */
    public static float m_14031_(float value) { return (float) Math.sin(value); }
    public static float m_14089_(float value) { return (float) Math.cos(value); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** Wraps an angle in degrees into [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    public static int m_14107_(double value) { return (int) Math.floor(value); }
    public static int m_14165_(double value) { return (int) Math.ceil(value); }
    public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    public static float m_14189_(float delta, float start, float end) { return m_14179_(delta, start, end); }
    public static int m_14045_(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
}
