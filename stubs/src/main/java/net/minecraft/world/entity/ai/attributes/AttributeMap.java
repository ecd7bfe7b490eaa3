// Stand-in for the game's AttributeMap: an entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((attribute, base) -> instances.put(attribute, new AttributeInstance(attribute, base)));
    }

    public AttributeInstance m_22146_(Attribute attribute) { return instances.get(attribute); }

    /** Host side: takes the other map's base values, as the game does when it loads saved data. */
    public void copyBaseValues(AttributeMap other) {
        other.instances.forEach((attribute, instance) -> {
            AttributeInstance mine = instances.get(attribute);
            if (mine != null) mine.m_22100_(instance.m_22135_());
        });
    }
}
