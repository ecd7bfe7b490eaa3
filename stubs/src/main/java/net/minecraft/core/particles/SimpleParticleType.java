// Stand-in for the game's simple particle type, named for recording.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType implements ParticleOptions {
    private final String name;

    SimpleParticleType(String name) {
        this.name = name;
    }

    @Override public String toString() { return "minecraft:" + name; }
}
