// Stand-in for the game's armour material.
package net.minecraft.world.item;

public interface ArmorMaterial {
    int m_7366_(ArmorItem.Type type);
    float m_6651_();
    float m_6649_();
    String m_6082_();
}
