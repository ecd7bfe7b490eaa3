/*
 * Tests for the mod's packets, sent through MermaidNetwork from the server player and read back
 * after a host tick. They check what reaches DolphinClientState and the client screen, and how
 * DolphinStatusPacket and DolphinNamePacket encode and decode on a FriendlyByteBuf. Delivery
 * happens only when host.tick() runs, so every assertion on client state comes after a tick.
 * DolphinClientState is read through static fields, so each test leaves it in a known state or
 * resets what it opened.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.obdenix.mermaidsunleashed.client.DolphinClientState;
import com.obdenix.mermaidsunleashed.client.DolphinNameScreen;
import com.obdenix.mermaidsunleashed.network.DolphinNamePacket;
import com.obdenix.mermaidsunleashed.network.DolphinStatusPacket;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Host;

class MermaidNetworkTest {
    private final Host host = Host.get();
    /**
     * The server player for the host's connected client, so packets sent to it arrive on
     * host.client.
     */
    private final ServerPlayer player = host.clientPlayer();

    @Test
    void statusPacketReachesTheClientState() {
        UUID dolphin = UUID.randomUUID();
        // Arguments in order: player, dolphin id, name, two floats (15 and 40) and an int hunger
        // of 12. The second float is the one later read back as maxHealth.
        MermaidNetwork.sendStatus(player, dolphin, "Flipper", 15.0F, 40.0F, 12);
        // The packet is only handled on a tick, so the asserts below would see the old state
        // without this call.
        host.tick();
        assertTrue(DolphinClientState.active);
        assertEquals(dolphin, DolphinClientState.dolphinId);
        assertEquals("Flipper", DolphinClientState.name);
        assertEquals(40.0F, DolphinClientState.maxHealth);
        assertEquals(12, DolphinClientState.hunger);

        // Clearing resets the shared static state: active goes false and the name returns to the
        // default "Dolphin" rather than keeping "Flipper".
        MermaidNetwork.clearStatus(player);
        host.tick();
        assertEquals(false, DolphinClientState.active);
        assertEquals("Dolphin", DolphinClientState.name);
    }

    @Test
    void nameScreenPacketOpensTheNameScreenWithTheCurrentName() {
        MermaidNetwork.openNameScreen(player, UUID.randomUUID(), "Bubbles");
        host.tick();
        // f_91080_ on the client must hold a DolphinNameScreen once the packet is handled.
        DolphinNameScreen screen = assertInstanceOf(DolphinNameScreen.class, host.client.f_91080_);
        // The screen's text box is prefilled with the name sent in the packet, here "Bubbles".
        assertTrue(screen.m_6702_().stream().anyMatch(c -> c instanceof net.minecraft.client.gui.components.EditBox box && box.m_94155_().equals("Bubbles")));
        // Passing null here keeps the opened screen from carrying into later tests that share the
        // client.
        host.client.m_91152_(null);
    }

    @Test
    void hungerTravelsAsOneSignedByte() {
        // Encoding writes into this buffer and decoding reads from the same one.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.EMPTY_BUFFER);
        DolphinStatusPacket.encode(new DolphinStatusPacket(true, UUID.randomUUID(), "x", 1.0F, 2.0F, 200), buf);
        // Hunger 200 does not fit a signed byte, so it wraps as 200 - 256 = -56 on the way back.
        assertEquals(-56, DolphinStatusPacket.decode(buf).hunger);
    }

    @Test
    void namesLongerThan32CharactersAreNotSent() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.EMPTY_BUFFER);
        // "x".repeat(33) is one character over the 32 limit, and encode throws instead of writing
        // it.
        assertThrows(IllegalArgumentException.class, () -> DolphinNamePacket.encode(new DolphinNamePacket(UUID.randomUUID(), "x".repeat(33)), buf));
    }
}
