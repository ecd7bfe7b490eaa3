/*
 * Tests for MermaidPower, which marks a player in two ways: a tag and the value of the
 * MERMAID_POWER registry entry. grant sets both on a server player and hasPower accepts either
 * one. The grant is refused on the client player and, while the "symbiotesunleashed" mod is
 * flagged loaded, for a player whose stored profile stage is BONDED. Each test joins players under
 * its own names.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import standin.Host;

class MermaidPowerTest {
    private final Host host = Host.get();

    @Test
    void grantSetsTheAttributeAndTheTag() {
        ServerPlayer player = host.join("Granted");
        assertFalse(MermaidPower.hasPower(player));
        assertTrue(MermaidPower.grant(player));
        // After grant, the MERMAID_POWER value reads exactly 1.0.
        assertEquals(1.0D, player.m_21051_(ModRegistry.MERMAID_POWER.get()).m_22115_());
        assertTrue(player.m_19880_().contains(MermaidPower.TAG));
        assertTrue(MermaidPower.hasPower(player));
    }

    @Test
    void eitherMarkerIsEnough() {
        ServerPlayer byTag = host.join("Tagged");
        // Only the tag, with no MERMAID_POWER value set, already counts as power.
        byTag.m_20049_(MermaidPower.TAG);
        assertTrue(MermaidPower.hasPower(byTag));
        ServerPlayer byAttribute = host.join("Attributed");
        // The value set here is 0.6, not 1.0, and hasPower still accepts it.
        byAttribute.m_21051_(ModRegistry.MERMAID_POWER.get()).m_22100_(0.6D);
        assertTrue(MermaidPower.hasPower(byAttribute));
        // A null player is answered with false, not an exception.
        assertFalse(MermaidPower.hasPower(null));
    }

    @Test
    void grantIsRefusedOnTheClientSide() {
        host.connectClient("ClientSide");
        // The client-side player f_91074_ is refused, and it gets no tag either.
        assertFalse(MermaidPower.grant(host.client.f_91074_));
        assertFalse(host.client.f_91074_.m_19880_().contains(MermaidPower.TAG));
    }

    @Test
    void symbioteStageDecidesTheGrantWhenThatModIsLoaded() {
        // ModList is shared by all tests, so the finally block below always clears the flag again.
        ModList.get().setLoaded("symbiotesunleashed", true);
        try {
            // The uppercase stage "BONDED" blocks the grant.
            assertFalse(MermaidPower.grant(withStage("Bonded", "BONDED")));
            // The lowercase "dormant" is accepted, so case does not turn this stage into a block.
            assertTrue(MermaidPower.grant(withStage("Dormant", "dormant")));
            assertTrue(MermaidPower.grant(withStage("Separated", "SEPARATED")));
            // With no profile stored at all, the grant goes ahead.
            assertTrue(MermaidPower.grant(host.join("NoStage")));
        } finally {
            ModList.get().setLoaded("symbiotesunleashed", false);
        }
        // Once the mod is no longer flagged loaded, the stage is not checked, so even BONDED is
        // granted.
        assertTrue(MermaidPower.grant(withStage("Unchecked", "BONDED")));
    }

    /**
     * Joins a player and stores a compound named "symbiotesunleashed_profile" holding a "stage"
     * string in the player's persistent data. This is where the stage check in the test above
     * reads it.
     */
    private ServerPlayer withStage(String name, String stage) {
        ServerPlayer player = host.join(name);
        CompoundTag profile = new CompoundTag();
        profile.m_128359_("stage", stage);
        player.getPersistentData().m_128365_("symbiotesunleashed_profile", profile);
        return player;
    }
}
