/*
 * Tests for MermaidTailPalette: the client picks a palette with select, the server stores it, and
 * MermaidTailPaletteClient keeps a per-UUID copy. A value is kept only while the player has power
 * and only when it is in range: 7 and -1 are both refused. The stored value goes to a client when
 * a player logs in or comes into view. Two ticks after each select give the packet time to reach
 * the server and come back.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obdenix.mermaidsunleashed.client.MermaidTailPaletteClient;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Host;

class MermaidTailPaletteTest {
    private final Host host = Host.get();

    @Test
    void aChosenPaletteIsStoredBroadcastAndKept() {
        ServerPlayer player = host.connectClient("Painter");
        MermaidPower.grant(player);
        // select runs on the client, so nothing changes until the following ticks carry it over.
        MermaidTailPalette.select(3);
        host.tick(2);
        // The server copy is read from the player.
        assertEquals(3, MermaidTailPalette.palette(player));
        // The client copy is looked up by the player's UUID.
        assertEquals(3, MermaidTailPaletteClient.get(player.m_20148_()));

        MermaidTailPalette.select(7);
        // Both 7 and -1 are refused, so the stored value stays 3.
        MermaidTailPalette.select(-1);
        host.tick(2);
        assertEquals(3, MermaidTailPalette.palette(player));

        ServerPlayer fresh = host.respawn(player);
        // The palette survives a respawn along with the power.
        assertEquals(3, MermaidTailPalette.palette(fresh));
        fresh.m_20137_(MermaidPower.TAG);
        // Both markers are removed, so the player no longer has power.
        fresh.m_21051_(ModRegistry.MERMAID_POWER.get()).m_22100_(0.0D);
        MermaidTailPalette.select(5);
        host.tick(2);
        // Without power, select(5) is ignored and the kept value stays 3.
        assertEquals(3, MermaidTailPalette.palette(fresh));
    }

    @Test
    void loginAndStartTrackingSendThePalette() {
        ServerPlayer owner = host.join("Painted");
        // The key is written directly on a player who has no client.
        owner.getPersistentData().m_128405_(MermaidTailPalette.KEY, 5);
        ServerPlayer viewer = host.connectClient("Viewer");
        host.tick();
        // When the viewer connects, it receives the owner's already stored palette 5.
        assertEquals(5, MermaidTailPaletteClient.get(owner.m_20148_()));

        viewer.getPersistentData().m_128405_(MermaidTailPalette.KEY, 2);
        // The viewer's own value is stored while they are offline, through their persistent data.
        host.leave(viewer, true);
        host.connectClient("Viewer");
        host.tick();
        // On reconnect, the viewer's own palette 2 is sent to them as well.
        assertEquals(2, MermaidTailPaletteClient.get(viewer.m_20148_()));
    }
}
