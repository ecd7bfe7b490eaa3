// Stand-in for the game's sound events that the mod names; those whose id the host does not need are named by their field.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_12520_ = new SoundEvent(new ResourceLocation("item.trident.throw"));
    public static final SoundEvent f_12514_ = new SoundEvent(new ResourceLocation("item.trident.hit"));

    public static final SoundEvent f_11767_ = new SoundEvent(new ResourceLocation("f_11767_"));
    public static final SoundEvent f_11768_ = new SoundEvent(new ResourceLocation("f_11768_"));
    public static final SoundEvent f_11781_ = new SoundEvent(new ResourceLocation("f_11781_"));
    public static final SoundEvent f_11805_ = new SoundEvent(new ResourceLocation("f_11805_"));
    public static final SoundEvent f_12517_ = new SoundEvent(new ResourceLocation("f_12517_"));
    public static final SoundEvent f_12518_ = new SoundEvent(new ResourceLocation("f_12518_"));
    public static final SoundEvent f_215671_ = new SoundEvent(new ResourceLocation("f_215671_"));

    private SoundEvents() {}
}
