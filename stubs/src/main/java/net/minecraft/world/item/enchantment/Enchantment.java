// Stand-in for the game's Enchantment: known by its identity and registry id.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    public Enchantment() {}
}
