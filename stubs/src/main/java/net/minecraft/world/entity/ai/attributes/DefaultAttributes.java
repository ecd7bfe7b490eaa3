// Stand-in for the game's DefaultAttributes: the supplier of each living entity type, filled by the loader.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    private DefaultAttributes() {}

    public static AttributeSupplier m_22297_(EntityType<?> type) { return SUPPLIERS.get(type); }

    /** Loader side: sets a type's supplier after the attribute events. */
    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
