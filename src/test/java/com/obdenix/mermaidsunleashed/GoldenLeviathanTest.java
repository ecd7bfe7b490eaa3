/*
 * Checks that the golden leviathan and its spawn egg are registered and that a new leviathan has
 * health 500, speed 0.38 and damage 15. It also checks that both m_6785_(1000) and
 * canDrownInFluidType return false, and that the leviathan starts moving once added to a deep
 * ocean.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.mermaidsunleashed.entity.GoldenLeviathanEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

class GoldenLeviathanTest {
    private final Host host = Host.get();

    @Test
    void theLeviathanIsRegisteredAndCruisesInWater() {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("mermaidsunleashed:golden_leviathan"));
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("mermaidsunleashed:golden_leviathan_spawn_egg")));
        GoldenLeviathanEntity leviathan = (GoldenLeviathanEntity) type.m_20615_(host.level());
        assertEquals(500.0F, leviathan.m_21233_());
        assertEquals(0.38D, leviathan.m_21051_(Attributes.f_22279_).m_22115_());
        assertEquals(15.0D, leviathan.m_21051_(Attributes.f_22281_).m_22115_());
        assertFalse(leviathan.m_6785_(1000.0D));
        assertFalse(leviathan.canDrownInFluidType(null));

        host.level().addOcean(119_850, -150, 120_150, 150, 20, new ResourceLocation("deep_ocean"));
        leviathan.m_6034_(120_000.5D, 45.0D, 0.5D);
        host.level().m_7967_(leviathan);
        // Right after being added, m_21532_ is already true. After three ticks its speed must be
        // above 0.05 and at most 0.38, the speed attribute asserted above.
        assertTrue(leviathan.m_21532_());
        host.tick(3);
        double speed = leviathan.m_20184_().m_82553_();
        assertTrue(speed > 0.05D && speed <= 0.38D, "speed " + speed);
    }
}
