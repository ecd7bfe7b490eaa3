/*
 * Registers one projectile entity type and two items with Forge, and keeps the created objects in
 * static fields that the three accessors return. Forge calls register with events for different
 * registries; it branches on the event's registry key and acts only for entity types and items,
 * ignoring the rest. Each accessor returns null until its matching registration callback has run,
 * so callers must not read them earlier.
 */
package com.obdenix.mermaidsunleashed.trident;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * RegisterEvent is posted on the mod event bus, so the MOD bus setting is what lets the static
 * register method below receive it.
 */
@Mod.EventBusSubscriber(
        modid = "mermaidsunleashed",
        bus = Mod.EventBusSubscriber.Bus.MOD
)
public final class MermaidTridentRegistration {

    /**
     * The class holds only static state, so it is never instantiated.
     */
    private MermaidTridentRegistration() {
    }

    public static final ResourceLocation ITEM_ID =
            new ResourceLocation(
                    "mermaidsunleashed",
                    "mermaid_trident"
            );

    /**
     * Used both as the registry name and as the string given to the entity builder's final call,
     * so the two always match.
     */
    public static final ResourceLocation PROJECTILE_ID =
            new ResourceLocation(
                    "mermaidsunleashed",
                    "mermaid_trident_projectile"
            );

    /**
     * These stay null until the matching registry callback assigns them, and each later run of
     * that callback replaces them.
     */
    private static MermaidTridentItem item;
    private static SpearNecklaceItem necklace;
    private static EntityType<MermaidTridentProjectile> projectileType;

    public static MermaidTridentItem item() {
        return item;
    }

    public static SpearNecklaceItem necklaceItem() {
        return necklace;
    }

    public static EntityType<MermaidTridentProjectile> projectileType() {
        return projectileType;
    }

    @SubscribeEvent
    public static void register(
            RegisterEvent event
    ) {

        // Events for any other registry match neither branch and are ignored.
        if (
                event.getRegistryKey().equals(
                        ForgeRegistries.Keys.ENTITY_TYPES
                )
        ) {

            event.register(
                    ForgeRegistries.Keys.ENTITY_TYPES,
                    helper -> {

                        // The type is built inside the callback, so it does not exist until the
                        // entity-type registry is being filled.
                        projectileType =
                                EntityType.Builder.<MermaidTridentProjectile>m_20704_(
                                        MermaidTridentProjectile::new,
                                        MobCategory.MISC
                                )
                                .m_20699_(0.35F, 0.35F)
                                .m_20702_(8)
                                .m_20717_(2)
                                .m_20712_(
                                        PROJECTILE_ID.toString()
                                );

                        helper.register(
                                PROJECTILE_ID,
                                projectileType
                        );

                    }
            );

        } else if (
                event.getRegistryKey().equals(
                        ForgeRegistries.Keys.ITEMS
                )
        ) {

            event.register(
                    ForgeRegistries.Keys.ITEMS,
                    helper -> {

                        // The trident and necklace are created here, during item registration, and
                        // stored before they are registered.
                        item = new MermaidTridentItem();

                        helper.register(
                                ITEM_ID,
                                item
                        );

                        necklace = new SpearNecklaceItem();
                        // The necklace's id is built inline rather than held in a constant like
                        // the other two ids.
                        helper.register(new ResourceLocation("mermaidsunleashed", "spear_necklace"), necklace);
                    }
            );

        }

    }

}
