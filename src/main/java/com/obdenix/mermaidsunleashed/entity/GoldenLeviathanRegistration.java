/*
 * Registers the leviathan entity type and its spawn egg from the mod-bus registry event, and
 * supplies its attribute set. register acts per registry key: it builds and stores TYPE for entity
 * types and adds the egg for items. The egg takes entityType as a method reference, so it reads
 * TYPE when called rather than at item registration. attributes passes TYPE, so it relies on
 * entity-type registration having already filled the field.
 */
package com.obdenix.mermaidsunleashed.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GoldenLeviathanRegistration {

    public static final ResourceLocation ID = new ResourceLocation("mermaidsunleashed", "golden_leviathan");
    public static final ResourceLocation EGG_ID = new ResourceLocation("mermaidsunleashed", "golden_leviathan_spawn_egg");
    /**
     * Null until the entity-type registration callback runs.
     */
    private static EntityType<GoldenLeviathanEntity> TYPE;

    private GoldenLeviathanRegistration() {}

    public static EntityType<GoldenLeviathanEntity> entityType() { return TYPE; }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        if (event.getRegistryKey().equals(ForgeRegistries.Keys.ENTITY_TYPES)) {
            event.register(ForgeRegistries.Keys.ENTITY_TYPES, h -> {
                // MONSTER category and a 1×1 size, with the remaining builder values 32 and 1,
                // built under the ID string.
                TYPE = EntityType.Builder.<GoldenLeviathanEntity>m_20704_(GoldenLeviathanEntity::new, MobCategory.MONSTER)
                        .m_20699_(1.00F, 1.00F).m_20702_(32).m_20717_(1).m_20712_(ID.toString());
                h.register(ID, TYPE);
            });
        } else if (event.getRegistryKey().equals(ForgeRegistries.Keys.ITEMS)) {
            event.register(ForgeRegistries.Keys.ITEMS, h -> h.register(EGG_ID,
                    new ForgeSpawnEggItem(GoldenLeviathanRegistration::entityType, 0xD5A632, 0x4B3212, new Item.Properties())));
        }
    }

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(TYPE, GoldenLeviathanEntity.createAttributes().m_22265_());
    }
}
