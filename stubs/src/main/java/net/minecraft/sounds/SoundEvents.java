// Stand-in for the game's sound events that the mod names (ids registered in ForgeRegistries).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_12520_ = new SoundEvent(new ResourceLocation("item.trident.throw"));
    public static final SoundEvent f_12514_ = new SoundEvent(new ResourceLocation("item.trident.hit"));

    private SoundEvents() {}
}
