/*
 * Defines a mermaid armor piece: an ArmorItem on the netherite material for the given slot type.
 * Its getArmorTexture returns one fixed texture path whatever the stack, wearer, slot or type.
 */
package com.obdenix.mermaidsunleashed.trident;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MermaidArmorItem extends ArmorItem {
    public MermaidArmorItem(Type type) {
        super(ArmorMaterials.NETHERITE, type,
                new Item.Properties()
                        .m_41487_(1)
                        .m_41486_());
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return "mermaidsunleashed:textures/models/armor/mermaid_armor_hidden.png";
    }
}
