/*
 * Checks the corrupted merfolk on the server side: its registration, attributes and spawn
 * placement, its patrol targets in a wide ocean, and drowned being turned into merfolk. The
 * drowned helper spawns a drowned whose UUID lands inside or outside the one-in-four picked group.
 * After a tick, the at helper lists the entities at that drowned's spot, so the test can inspect
 * whatever replaced it.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.obdenix.mermaidsunleashed.merfolk.CorruptedMerfolkEntity;
import com.obdenix.mermaidsunleashed.merfolk.MerfolkRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

class CorruptedMerfolkTest {
    private final Host host = Host.get();

    @Test
    void theMerfolkIsRegisteredWithItsAttributesAndSpawnRule() {
        assertEquals(MerfolkRegistration.entityType(), ForgeRegistries.ENTITY_TYPES.getValue(MerfolkRegistration.ID));
        assertNotNull(ForgeRegistries.ITEMS.getValue(MerfolkRegistration.EGG_ID));
        CorruptedMerfolkEntity merfolk = MerfolkRegistration.entityType().m_20615_(host.level());
        assertEquals(26.0F, merfolk.m_21233_());
        assertEquals(0.12D, merfolk.m_21051_(Attributes.f_22279_).m_22115_());
        assertEquals(5.0D, merfolk.m_21051_(Attributes.f_22281_).m_22115_());
        assertEquals(32.0D, merfolk.m_21051_(Attributes.f_22277_).m_22115_());
        assertTrue(merfolk.m_6040_());
        assertFalse(merfolk.m_6063_());

        // The ocean box spans x 130_000 to 130_010. Natural spawning is allowed inside it at y 54
        // but not at y 55, and refused at x 130_020, which lies outside the box.
        host.level().addOcean(130_000, 0, 130_010, 10, 0, new ResourceLocation("ocean"));
        var random = host.level().f_46441_;
        assertTrue(SpawnPlacements.m_217074_(MerfolkRegistration.entityType(), host.level(), MobSpawnType.NATURAL, new BlockPos(130_005, 54, 5), random));
        assertFalse(SpawnPlacements.m_217074_(MerfolkRegistration.entityType(), host.level(), MobSpawnType.NATURAL, new BlockPos(130_005, 55, 5), random));
        assertFalse(SpawnPlacements.m_217074_(MerfolkRegistration.entityType(), host.level(), MobSpawnType.NATURAL, new BlockPos(130_020, 40, 5), random));
    }

    @Test
    void itPatrolsBelowTheSurfaceAndDropsAStuckPath() {
        host.level().addOcean(132_000 - 60, -60, 132_000 + 60, 60, -10, new ResourceLocation("ocean"));
        CorruptedMerfolkEntity merfolk = MerfolkRegistration.entityType().m_20615_(host.level());
        merfolk.m_6034_(132_000.5D, 45.0D, 0.5D);
        host.level().m_7967_(merfolk);
        host.tick();
        Vec3 first = merfolk.m_21573_().target();
        assertNotNull(first);
        boolean stopped = false;
        // Ticks at most 400 times, stopping once the navigation holds a target other than the
        // first while m_26571_ is false. stopped records whether m_26571_ was true at any tick
        // along the way, so the test requires the path to be dropped before a new target appears.
        for (int i = 0; i < 400 && (merfolk.m_21573_().m_26571_() || first.equals(merfolk.m_21573_().target())); i++) {
            host.tick();
            stopped |= merfolk.m_21573_().m_26571_();
        }
        assertTrue(stopped);
        // The new target's height must lie between 62 - 32 - 5 = 25 and 62 - 16 + 5 + 1 = 52.
        double y = merfolk.m_21573_().target().y;
        assertTrue(y >= 62 - 32 - 5 && y <= 62 - 16 + 5 + 1, "patrol height " + y);
    }

    private Drowned drowned(double x, boolean picked) {
        Drowned drowned = Drowned.TYPE.m_20615_(host.level());
        UUID id;
        // Retries random UUIDs until "hashCode & 3 is 0" equals picked. Picked drowned therefore
        // land in the one-in-four group and the others land outside it.
        do id = UUID.randomUUID(); while (((id.hashCode() & 3) == 0) != picked);
        drowned.m_20084_(id);
        drowned.m_7678_(x, 40.0D, 0.5D, 90.0F, 10.0F);
        host.level().m_7967_(drowned);
        return drowned;
    }

    private List<Entity> at(double x) {
        // Searches a box 0.4 wide in x, from y 39 to 41 and z 0 to 1, which covers the spot (x,
        // 40, 0.5) where drowned places each drowned.
        return host.level().m_45976_(Entity.class, new AABB(x - 0.2D, 39.0D, 0.0D, x + 0.2D, 41.0D, 1.0D));
    }

    @Test
    void oneDrownedInFourInWaterBecomesACorruptedMerfolk() {
        host.level().addOcean(134_000, -5, 134_020, 5, 0, new ResourceLocation("ocean"));
        // The picked drowned is given 15 health and a head item. Its replacement must keep the 90
        // and 10 rotation, the health and the head item, and must also hold an iron sword.
        Drowned picked = drowned(134_001.5D, true);
        picked.m_21153_(15.0F);
        picked.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
        Drowned kept = drowned(134_005.5D, false);
        // persistent is in the picked group too and already carries the ready tag. After one tick
        // it is still replaced, and its replacement reports m_21532_ true while the first merfolk
        // reports false.
        Drowned persistent = drowned(134_009.5D, true);
        persistent.m_21530_();
        persistent.m_20049_("mermaidsunleashed_hostile_drowned_ready");
        host.tick();

        assertTrue(picked.m_213877_());
        CorruptedMerfolkEntity merfolk = assertInstanceOf(CorruptedMerfolkEntity.class, at(134_001.5D).get(0));
        assertEquals(90.0F, merfolk.m_146908_());
        assertEquals(10.0F, merfolk.m_146909_());
        assertEquals(15.0F, merfolk.m_21223_());
        assertEquals("Corrupted Merfolk", merfolk.m_7770_().getString());
        assertTrue(merfolk.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42480_));
        assertEquals(ForgeRegistries.ITEMS.getValue(new ResourceLocation("iron_sword")), merfolk.m_6844_(EquipmentSlot.MAINHAND).m_41720_());

        assertFalse(kept.m_213877_());
        assertTrue(persistent.m_213877_());
        assertTrue(assertInstanceOf(CorruptedMerfolkEntity.class, at(134_009.5D).get(0)).m_21532_());
        assertFalse(merfolk.m_21532_());
    }
}
