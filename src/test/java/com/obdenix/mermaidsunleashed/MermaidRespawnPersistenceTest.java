/*
 * Tests that mermaid power outlives a respawn and heals itself when one of its two markers is
 * lost. host.respawn returns a new player object, and the checks run on that new one. A removed
 * tag is put back by a rejoin, and a zeroed MERMAID_POWER value comes back within a 40-tick run.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Host;

class MermaidRespawnPersistenceTest {
    private final Host host = Host.get();

    @Test
    void respawnCarriesBothMarkers() {
        ServerPlayer ida = host.join("Ida");
        MermaidPower.grant(ida);
        // respawn returns a fresh ServerPlayer, so the markers must have been copied across to it.
        ServerPlayer fresh = host.respawn(ida);
        assertTrue(fresh.m_19880_().contains(MermaidPower.TAG));
        assertEquals(1.0D, fresh.m_21051_(ModRegistry.MERMAID_POWER.get()).m_22115_());
        // A player never granted stays without power after a respawn, so respawn copies markers
        // without creating them.
        assertFalse(MermaidPower.hasPower(host.respawn(host.join("Jon"))));
    }

    @Test
    void aLostMarkerIsRestoredOnLoginAndEvery40Ticks() {
        ServerPlayer kim = host.join("Kim");
        MermaidPower.grant(kim);
        // Only the tag is removed here. The MERMAID_POWER value left in place is what the tag is
        // restored from on the rejoin.
        kim.m_20137_(MermaidPower.TAG);
        // The boolean passed to leave is true in both leave calls in these tests.
        host.leave(kim, true);
        kim = host.join("Kim");
        assertTrue(kim.m_19880_().contains(MermaidPower.TAG));

        // Now the value is zeroed while the tag stays, which is the opposite case of the one
        // above.
        kim.m_21051_(ModRegistry.MERMAID_POWER.get()).m_22100_(0.0D);
        // 40 ticks is enough time for the periodic check to set the value back to 1.0.
        host.tick(40);
        assertEquals(1.0D, kim.m_21051_(ModRegistry.MERMAID_POWER.get()).m_22115_());
    }
}
