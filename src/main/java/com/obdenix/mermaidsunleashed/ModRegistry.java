/*
 * Declares the mod's deferred registers and the entries it places in them: a mermaid power
 * attribute, the spirit_of_the_deep creature, its spawn egg and a creative tab. Each entry is
 * built lazily by its supplier, and its RegistryObject handle gives access to it afterwards.
 */
package com.obdenix.mermaidsunleashed;

import com.obdenix.mermaidsunleashed.entity.SpiritOfTheDeepEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRegistry {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "mermaidsunleashed");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "mermaidsunleashed");
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "mermaidsunleashed");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "mermaidsunleashed");

    /**
     * The attribute ranges from 0.0 to 1.0 with a default of 0.0; MermaidAdminCommands sets it
     * back to 0.0 when it removes mermaid form.
     */
    public static final RegistryObject<Attribute> MERMAID_POWER = ATTRIBUTES.register("mermaid_power",
            () -> new RangedAttribute("attribute.mermaidsunleashed.mermaid_power", 0.0D, 0.0D, 1.0D).m_22084_(true));

    /**
     * A 0.7 by 0.7 hitbox in the creature category; the id string at the end matches the
     * registered name.
     */
    public static final RegistryObject<EntityType<SpiritOfTheDeepEntity>> SPIRIT_OF_THE_DEEP = ENTITIES.register("spirit_of_the_deep",
            () -> EntityType.Builder.m_20704_(SpiritOfTheDeepEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.7F, 0.7F)
                    .m_20702_(10)
                    .m_20712_("mermaidsunleashed:spirit_of_the_deep"));

    public static final RegistryObject<Item> SPIRIT_OF_THE_DEEP_SPAWN_EGG = ITEMS.register("spirit_of_the_deep_spawn_egg",
            () -> new ForgeSpawnEggItem(SPIRIT_OF_THE_DEEP, 0x8BE9FF, 0xE8FCFF, new Item.Properties()));

    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("mermaids_unleashed",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.mermaidsunleashed"))
                    .m_257737_(() -> new ItemStack(SPIRIT_OF_THE_DEEP_SPAWN_EGG.get()))
                    .m_257501_((parameters, output) -> output.m_246326_(SPIRIT_OF_THE_DEEP_SPAWN_EGG.get()))
                    .m_257652_());

    private ModRegistry() {}
}
