/*
 * Checks the appearance prompt that follows a mermaid grant. A granted player stays pending until
 * they choose, and the ChoiceScreen returns after a reconnect or after being closed. The pending
 * player is also pulled back when moved, and right-clicks are cancelled on the server side only. A
 * choice sends female to the player's persistent data and to WildfireGender's server map, confirms
 * it by chat, closes the screen, clears the pending state and survives a respawn.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wildfire.main.GenderPlayer;
import com.wildfire.main.WildfireGender;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;
import standin.Host;

class MermaidGenderSelectionTest {
    private final Host host = Host.get();

    @Test
    void loginPromptsAndTheChosenAppearanceIsStoredAndConfirmed() {
        ServerPlayer fay = host.connectClient("Fay");
        MermaidPower.grant(fay);
        assertTrue(MermaidGenderSelection.pending(fay));
        host.leave(fay, true);
        fay = host.connectClient("Fay");
        host.tick();
        assertEquals("ChoiceScreen", host.client.f_91080_.getClass().getSimpleName());
        // Typing with this key code must not dismiss the prompt; only a choice closes it.
        host.type("", 256);
        assertEquals("ChoiceScreen", host.client.f_91080_.getClass().getSimpleName());

        assertTrue(host.click("Female"));
        // The server stores the choice one tick after the click, and the client screen closes one
        // tick after that.
        host.tick();
        assertEquals("female", fay.getPersistentData().m_128461_(MermaidGenderSelection.KEY));
        assertTrue(fay.messages().stream().anyMatch(m -> m.getString().equals("Mermaid appearance set to Female.")));
        host.tick();
        assertNull(host.client.f_91080_);
        assertEquals(GenderPlayer.Gender.FEMALE, WildfireGender.SERVER_GENDERS.get(fay.m_20148_()));
        assertFalse(MermaidGenderSelection.pending(fay));
        assertEquals("female", host.respawn(fay).getPersistentData().m_128461_(MermaidGenderSelection.KEY));
    }

    @Test
    void aPendingPlayerIsHeldAndPromptedAgain() {
        ServerPlayer gil = host.connectClient("Gil");
        MermaidPower.grant(gil);
        host.tick();
        // A pending player pushed 3 blocks along x is put back at x 0.5 by the next tick.
        gil.m_6034_(gil.m_20185_() + 3.0D, gil.m_20186_(), gil.m_20189_());
        host.tick();
        assertEquals(0.5D, gil.m_20185_());
        // After the prompt is closed, it reopens within 40 ticks.
        host.client.m_91152_(null);
        host.tick(40);
        assertEquals("ChoiceScreen", host.client.f_91080_.getClass().getSimpleName());
    }

    @Test
    void theInteractionLockActsOnlyOnTheServer() {
        ServerPlayer hal = host.connectClient("Hal");
        MermaidPower.grant(hal);
        host.client.f_91074_.m_20049_(MermaidPower.TAG);
        PlayerInteractEvent.RightClickBlock clientClick = new PlayerInteractEvent.RightClickBlock(host.client.f_91074_, InteractionHand.MAIN_HAND, hal.m_20183_());
        // post returns whether the event was cancelled. The same right-click is left alone for the
        // client player but cancelled for the server player.
        assertFalse(MinecraftForge.EVENT_BUS.post(clientClick));
        PlayerInteractEvent.RightClickBlock serverClick = new PlayerInteractEvent.RightClickBlock(hal, InteractionHand.MAIN_HAND, hal.m_20183_());
        assertTrue(MinecraftForge.EVENT_BUS.post(serverClick));
    }
}
