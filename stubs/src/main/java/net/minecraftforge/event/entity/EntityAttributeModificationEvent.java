// Stand-in for Forge's EntityAttributeModificationEvent: mods add attributes to existing types.
package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    private final Map<EntityType<?>, AttributeSupplier.Builder> builders;

    public EntityAttributeModificationEvent(Map<EntityType<?>, AttributeSupplier.Builder> builders) {
        this.builders = builders;
    }

    /**
     * Forge also offers add without a value, using the attribute's default; this stub needs the
     * value.
     */
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute, double value) {
        AttributeSupplier.Builder builder = builders.get(type);
        if (builder == null) throw new IllegalArgumentException("No attribute supplier for " + type);
        builder.m_22268_(attribute, value);
    }
}
