// Stand-in for the game's particle types that the mod names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123795_ = new SimpleParticleType("bubble");
    public static final SimpleParticleType f_123758_ = new SimpleParticleType("note");
    /** Not named by the mod; registered for its lookups by id. */
    public static final SimpleParticleType SPLASH = new SimpleParticleType("splash");
    public static final SimpleParticleType GLOW = new SimpleParticleType("glow");
    public static final SimpleParticleType DRIPPING_WATER = new SimpleParticleType("dripping_water");
    public static final SimpleParticleType f_123774_ = new SimpleParticleType("bubble_column_up");

    private ParticleTypes() {}
}
