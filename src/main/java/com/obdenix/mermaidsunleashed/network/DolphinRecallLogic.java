package com.obdenix.mermaidsunleashed.network;

import com.obdenix.mermaidsunleashed.DolphinCompanionEvents;

import net.minecraft.server.level.ServerPlayer;

/**
 * Deferred execution of the dolphin home/recall actions: they are queued onto
 * the server thread instead of running inside the packet handler.
 */
public final class DolphinRecallLogic {

    public static void schedule(ServerPlayer player, boolean recall) {
        // doAction is run later through player.f_8924_. The player and flag are captured now.
        player.f_8924_.execute(() -> doAction(player, recall));
    }

    /**
     * recall=true recalls; false sets home. This matches DolphinHomePacket's flag.
     */
    public static void doAction(ServerPlayer player, boolean recall) {
        if (recall) {
            DolphinCompanionEvents.recallDolphin(player);
        } else {
            DolphinCompanionEvents.setDolphinHome(player);
        }
    }
}
