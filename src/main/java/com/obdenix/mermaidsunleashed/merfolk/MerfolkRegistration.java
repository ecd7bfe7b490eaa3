/*
 * Registers the corrupted merfolk entity type and its spawn egg, its attributes, and its spawn
 * placement rule on the mod bus. The registry handler builds the type and stores it in a static
 * field. That field is what entityType() returns and what the attribute and placement handlers
 * read, so those handlers depend on the registry event having filled it first.
 */
package com.obdenix.mermaidsunleashed.merfolk;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MerfolkRegistration {
    private MerfolkRegistration() {
    }

    public static final ResourceLocation ID =
            new ResourceLocation("mermaidsunleashed", "corrupted_merfolk");
    public static final ResourceLocation EGG_ID =
            new ResourceLocation("mermaidsunleashed", "corrupted_merfolk_spawn_egg");

    /**
     * Null until the entity-type registry event runs; read by the other handlers here and by other
     * classes.
     */
    private static EntityType<CorruptedMerfolkEntity> entityType;

    public static EntityType<CorruptedMerfolkEntity> entityType() {
        return entityType;
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // RegisterEvent fires once per registry, so the handler branches on the registry key and
        // registers only in the matching branch.
        if (event.getRegistryKey().equals(ForgeRegistries.Keys.ENTITY_TYPES)) {
            event.register(ForgeRegistries.Keys.ENTITY_TYPES, helper -> {
                entityType = EntityType.Builder
                        .m_20704_(CorruptedMerfolkEntity::new, MobCategory.MONSTER)
                        .m_20699_(0.7F, 1.8F)
                        .m_20702_(8)
                        .m_20712_(ID.toString());
                helper.register(ID, entityType);
            });
        } else if (event.getRegistryKey().equals(ForgeRegistries.Keys.ITEMS)) {
            event.register(ForgeRegistries.Keys.ITEMS, helper -> helper.register(EGG_ID,
                    new ForgeSpawnEggItem(MerfolkRegistration::entityType, 0x26333C,
                            0x070C12, new Item.Properties())));
        }
    }

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(entityType, CorruptedMerfolkEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void spawnPlacement(SpawnPlacementRegisterEvent event) {
        // Spawns only in water at least 8 blocks below sea level
        event.register(entityType, SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.m_6425_(pos)
                        .m_205070_(FluidTags.f_13131_) && pos.m_123342_() < level.m_5736_() - 8,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
