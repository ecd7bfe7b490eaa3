// Stand-in for the game's armour materials: netherite, with its defense, toughness and knockback resistance.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    /**
     * Only netherite, without the game's durability, enchantment value, equip sound and repair
     * ingredient.
     */
    NETHERITE("netherite", new int[] {3, 6, 8, 3}, 3.0F, 0.1F);

    private final String name;
    private final int[] defense;
    private final float toughness;
    private final float knockbackResistance;

    ArmorMaterials(String name, int[] defenseBootsLegsChestHelmet, float toughness, float knockbackResistance) {
        this.name = name;
        this.defense = defenseBootsLegsChestHelmet;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return switch (type) {
            case BOOTS -> defense[0];
            case LEGGINGS -> defense[1];
            case CHESTPLATE -> defense[2];
            case HELMET -> defense[3];
        };
    }

    @Override public float m_6651_() { return toughness; }
    @Override public float m_6649_() { return knockbackResistance; }
    @Override public String m_6082_() { return name; }
}
