// Stand-in for the game's enchantments that the mod names (ids registered in ForgeRegistries).
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    public static final Enchantment f_44965_ = new Enchantment();
    public static final Enchantment f_44971_ = new Enchantment();

    private Enchantments() {}
}
