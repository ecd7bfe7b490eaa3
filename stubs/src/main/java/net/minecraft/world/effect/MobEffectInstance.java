// Stand-in for the game's MobEffectInstance: effect, duration in ticks and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(effect, duration, amplifier, ambient, visible);
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19564_() { return amplifier; }
    public int m_19557_() { return duration; }

    /** Counts one tick down; false once it has run out. */
    public boolean tickDown() { return --duration > 0; }
}
