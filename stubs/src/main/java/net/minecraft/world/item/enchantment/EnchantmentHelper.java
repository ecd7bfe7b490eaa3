// Stand-in for the game's EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** True when the worn helmet carries Aqua Affinity. */
    public static boolean m_44934_(LivingEntity entity) {
        return entity.m_6844_(EquipmentSlot.HEAD).getEnchantmentLevel(Enchantments.f_44971_) > 0;
    }
}
