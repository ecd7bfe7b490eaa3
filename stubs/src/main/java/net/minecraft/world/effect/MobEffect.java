// Stand-in for the game's MobEffect: an effect kind, known by its identity.
package net.minecraft.world.effect;

public class MobEffect {
    public MobEffect(MobEffectCategory category, int color) {}
}
