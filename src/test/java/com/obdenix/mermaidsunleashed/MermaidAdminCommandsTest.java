/*
 * Runs the mermaid command as an operator source at level 2 and checks its return values, the
 * feedback text and the changes it makes to the target player. host.commands.execute returns the
 * command's result, with 1 for success and 0 for a reported failure. Rejected syntax, an unknown
 * player and too low a level all throw CommandSyntaxException instead. op.feedback() gathers every
 * message across the runs in one test, which is why the later asserts index into it or compare the
 * whole list in order.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import standin.Host;

class MermaidAdminCommandsTest {
    private final Host host = Host.get();
    private final CommandSourceStack op = new CommandSourceStack(host.server, "Op", 2, null);

    private int run(String command) throws CommandSyntaxException {
        return host.commands.execute(command, op);
    }

    @Test
    void addGrantsThePowerAndPromptsTheAppearanceChoice() throws CommandSyntaxException {
        ServerPlayer ann = host.connectClient("Ann");
        assertEquals(1, run("mermaid add Ann"));
        // Granting sets the base value of the MERMAID_POWER attribute to 1.0 and adds the tag;
        // removing sets the base back to 0.0.
        assertEquals(1.0D, ann.m_21051_(ModRegistry.MERMAID_POWER.get()).m_22115_());
        assertTrue(ann.m_19880_().contains(MermaidPower.TAG));
        assertEquals(List.of("Successfully granted mermaid form to Ann."), op.feedback());
        assertTrue(ann.messages().stream().anyMatch(m -> m.getString().equals("You are now a mermaid.")));
        host.tick();
        // The appearance prompt reaches the connected client only after a tick.
        assertEquals("ChoiceScreen", host.client.f_91080_.getClass().getSimpleName());

        assertEquals(0, run("mermaid add Ann"));
        // Index 1 is used because the first grant's success message is still at index 0.
        assertEquals("[failure] Ann is already a mermaid.", op.feedback().get(1));
    }

    @Test
    void addReportsAGrantRefusedBySymbioteBond() throws CommandSyntaxException {
        ServerPlayer bo = host.join("Bo");
        CompoundTag profile = new CompoundTag();
        profile.m_128359_("stage", "BONDED");
        bo.getPersistentData().m_128365_("symbiotesunleashed_profile", profile);
        // The bond only blocks the grant while symbiotesunleashed counts as loaded. It is switched
        // back off in finally so other tests aren't affected.
        ModList.get().setLoaded("symbiotesunleashed", true);
        try {
            assertEquals(0, run("mermaid add Bo"));
        } finally {
            ModList.get().setLoaded("symbiotesunleashed", false);
        }
        assertEquals(List.of("[failure] Unable to grant mermaid form (possibly blocked by a symbiote bond)."), op.feedback());
        assertFalse(MermaidPower.hasPower(bo));
    }

    @Test
    void sourcesBelowLevelTwoCannotRunIt() {
        host.join("Cy");
        CommandSourceStack player = new CommandSourceStack(host.server, "Cy", 0, null);
        assertThrows(CommandSyntaxException.class, () -> host.commands.execute("mermaid add Cy", player));
        // Even a level 2 source throws for an unknown player, rather than getting a 0 result.
        assertThrows(CommandSyntaxException.class, () -> run("mermaid add Nobody"));
    }

    @Test
    void removeClearsThePowerAndRoyalStatus() throws CommandSyntaxException {
        ServerPlayer di = host.join("Di");
        run("mermaid add Di");
        // Royal status is given before remove, so the asserts show that remove clears it too.
        run("mermaid royal add Di");
        assertEquals(1, run("mermaid remove Di"));
        assertEquals(0.0D, di.m_21051_(ModRegistry.MERMAID_POWER.get()).m_22115_());
        assertFalse(di.m_19880_().contains(MermaidPower.TAG));
        assertFalse(RoyalMermaidScaling.isRoyal(di));
        assertEquals("Successfully removed mermaid form from Di.", op.feedback().get(op.feedback().size() - 1));
    }

    @Test
    void royalAddRefusesInOrderThenGrants() throws CommandSyntaxException {
        ServerPlayer ed = host.join("Ed");
        // The royal checks run in a fixed order: no mermaid form, then Pehkui missing, then
        // already royal. A royal removal returns 1 even when the player is no longer royal.
        assertEquals(0, run("mermaid royal add Ed"));
        run("mermaid add Ed");
        // Pehkui is switched back on in finally, because the next grant needs it.
        ModList.get().setLoaded("pehkui", false);
        try {
            assertEquals(0, run("mermaid royal add Ed"));
        } finally {
            ModList.get().setLoaded("pehkui", true);
        }
        assertEquals(1, run("mermaid royal add Ed"));
        assertTrue(RoyalMermaidScaling.isRoyal(ed));
        assertEquals(0, run("mermaid royal add Ed"));
        assertEquals(1, run("mermaid royal remove Ed"));
        assertEquals(1, run("mermaid royal remove Ed"));
        assertFalse(RoyalMermaidScaling.isRoyal(ed));
        assertEquals(List.of("[failure] Grant mermaid form before granting Royal status.",
                "Successfully granted mermaid form to Ed.",
                "[failure] Royal Mermaid scaling requires Pehkui on the server and clients.",
                "Ed is now a Royal Mermaid.",
                "[failure] Player is already a Royal Mermaid.",
                "Ed is no longer a Royal Mermaid.",
                "Ed is no longer a Royal Mermaid."), op.feedback());
    }
}
