/*
 * Replaces some drowned with corrupted merfolk on each server-side living tick. A drowned is
 * eligible only if it is in water and its UUID hash falls in one quarter of the values. A
 * persistent drowned must also carry a ready tag. The new merfolk takes the drowned's position,
 * rotation, a health value no higher than its own maximum, its gear, and persistence when present.
 * The drowned is removed only once the merfolk is added to the level.
 */
package com.obdenix.mermaidsunleashed.merfolk;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed")
public final class MerfolkDrownedMigration {
    private MerfolkDrownedMigration() {
    }

    @SubscribeEvent
    public static void migrate(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        // Filtering to a server level keeps the swap off the client and provides the level the new
        // entity is created in.
        if (!(living instanceof Drowned drowned) || !(drowned.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        // Only a quarter of the drowned, chosen by UUID, are replaced, and only while in water
        if (!drowned.m_20069_() || (drowned.m_20148_().hashCode() & 3) != 0) {
            return;
        }
        // A persistent drowned is left alone unless it carries the ready tag; a non-persistent one
        // skips this check.
        if (drowned.m_21532_()
                && !drowned.m_19880_().contains("mermaidsunleashed_hostile_drowned_ready")) {
            return;
        }
        EntityType<CorruptedMerfolkEntity> type = MerfolkRegistration.entityType();
        // The type stays null until the entity-type registry event has run.
        if (type == null) {
            return;
        }
        CorruptedMerfolkEntity merfolk = type.m_20615_(server);
        if (merfolk == null) {
            return;
        }
        merfolk.m_7678_(drowned.m_20185_(), drowned.m_20186_(), drowned.m_20189_(),
                drowned.m_146908_(), drowned.m_146909_());
        merfolk.m_6593_(drowned.m_7770_());
        merfolk.m_20340_(drowned.m_20151_());
        // Health is capped at the merfolk's maximum. A drowned at 30 health with a merfolk maximum
        // of 20 yields 20.
        merfolk.m_21153_(Math.min(merfolk.m_21233_(), drowned.m_21223_()));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            merfolk.m_8061_(slot, drowned.m_6844_(slot).m_41777_());
        }
        // A drowned that was kept from despawning passes that on with its gear.
        if (drowned.m_21532_()) merfolk.m_21530_();
        // If adding the merfolk fails, the drowned stays and is checked again on its next tick.
        if (server.m_7967_(merfolk)) {
            drowned.m_146870_();
        }
    }
}
