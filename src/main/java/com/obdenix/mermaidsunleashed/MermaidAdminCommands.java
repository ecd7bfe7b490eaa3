/*
 * Registers an operator-only /mermaid command tree and carries out its four actions on one
 * targeted player. The add and remove branches go through change, which grants or strips mermaid
 * form through MermaidPower, the power attribute and RoyalMermaidScaling, and after a grant asks
 * MermaidGenderSelection to prompt for an appearance. The royal add and remove branches go through
 * changeRoyal, which needs mermaid form first. Each action returns 1 on success, or 0 after
 * reporting an error to the command source.
 */
package com.obdenix.mermaidsunleashed;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidAdminCommands {
    private MermaidAdminCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The whole tree sits behind one requires check at level 2, so every subcommand inherits
        // it. Each leaf resolves "playername" to a single ServerPlayer and calls change or
        // changeRoyal with the add flag fixed by its branch.
        dispatcher.register(Commands.m_82127_("mermaid").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("add").then(Commands.m_82129_("playername",
                        EntityArgument.m_91466_()).executes(c -> change(c.getSource(),
                                EntityArgument.m_91474_(c, "playername"), true))))
                .then(Commands.m_82127_("royal")
                        .then(Commands.m_82127_("add").then(Commands.m_82129_("playername",
                                EntityArgument.m_91466_()).executes(c -> changeRoyal(c.getSource(),
                                        EntityArgument.m_91474_(c, "playername"), true))))
                        .then(Commands.m_82127_("remove").then(Commands.m_82129_("playername",
                                EntityArgument.m_91466_()).executes(c -> changeRoyal(c.getSource(),
                                        EntityArgument.m_91474_(c, "playername"), false)))))
                .then(Commands.m_82127_("remove").then(Commands.m_82129_("playername",
                        EntityArgument.m_91466_()).executes(c -> change(c.getSource(),
                                EntityArgument.m_91474_(c, "playername"), false)))));
    }

    private static int change(CommandSourceStack src, ServerPlayer pl, boolean add) {
        if (add) {
            // Adding refuses a player who already has power, so a repeated add reports an error
            // instead of prompting again.
            if (MermaidPower.hasPower(pl)) {
                src.m_81352_(Component.m_237113_(pl.m_36316_().getName() + " is already a mermaid."));
                return 0;
            }
            // grant reports failure through its return value, and the message names a symbiote
            // bond as one possible cause.
            if (!MermaidPower.grant(pl)) {
                src.m_81352_(Component.m_237113_("Unable to grant mermaid form (possibly blocked by a symbiote bond)."));
                return 0;
            }
        } else {
            // Removal checks nothing first, so it reports success even for a player who never had
            // mermaid form. It zeroes the power attribute when the player has one, drops the
            // "mermaidsunleashed_mermaid" tag and revokes Royal status, so a removed player cannot
            // stay royal.
            AttributeInstance powerInstance = pl.m_21051_(ModRegistry.MERMAID_POWER.get());
            if (powerInstance != null) {
                powerInstance.m_22100_(0.0D);
            }
            pl.m_20137_("mermaidsunleashed_mermaid");
            RoyalMermaidScaling.revoke(pl);
        }

        // The prompt comes after grant so that pending sees the new power. It is sent only if no
        // appearance is stored yet.
        if (add) {
            MermaidGenderSelection.prompt(pl);
        }

        String verb = add ? "granted mermaid form to " : "removed mermaid form from ";
        src.m_288197_(() -> Component.m_237113_("Successfully " + verb + pl.m_36316_().getName() + "."),
                true);
        pl.m_5661_(Component.m_237113_(add ? "You are now a mermaid." : "Your mermaid form has been removed."), false);
        return 1;
    }

    private static int changeRoyal(CommandSourceStack src, ServerPlayer pl, boolean add) {
        if (add) {
            // The checks run in this order, so a non-mermaid gets the mermaid message even when
            // Pehkui is missing.
            if (!MermaidPower.hasPower(pl)) {
                src.m_81352_(Component.m_237113_("Grant mermaid form before granting Royal status."));
                return 0;
            }
            if (!RoyalMermaidScaling.canUsePehkui()) {
                src.m_81352_(Component.m_237113_("Royal Mermaid scaling requires Pehkui on the server and clients."));
                return 0;
            }
            if (RoyalMermaidScaling.isRoyal(pl)) {
                src.m_81352_(Component.m_237113_("Player is already a Royal Mermaid."));
                return 0;
            }
            RoyalMermaidScaling.grant(pl);
        } else {
            // Revoking runs no checks and always reports success.
            RoyalMermaidScaling.revoke(pl);
        }

        String message = pl.m_36316_().getName()
                + (add ? " is now a Royal Mermaid." : " is no longer a Royal Mermaid.");
        src.m_288197_(() -> Component.m_237113_(message), true);
        pl.m_5661_(Component.m_237113_(message), false);
        return 1;
    }
}
