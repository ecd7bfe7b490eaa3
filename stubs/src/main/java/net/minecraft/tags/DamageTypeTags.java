// Stand-in for the game's damage type tags that the mod names, with the members of this host's damage types.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    /** bypasses_enchantments */
    public static final TagKey<DamageType> f_268413_ = TagKey.m_203882_(REGISTRY, new ResourceLocation("bypasses_enchantments"));
    /** is_projectile */
    public static final TagKey<DamageType> f_268524_ = TagKey.m_203882_(REGISTRY, new ResourceLocation("is_projectile"));

    /**
     * The game loads tag members from data; there is_projectile also covers fireballs and thrown
     * items, not only these two.
     */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
            f_268413_, Set.of(DamageTypes.SONIC_BOOM),
            f_268524_, Set.of(DamageTypes.TRIDENT, DamageTypes.ARROW));

    private DamageTypeTags() {}

    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }
}
