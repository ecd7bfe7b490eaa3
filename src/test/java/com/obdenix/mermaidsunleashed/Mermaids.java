package com.obdenix.mermaidsunleashed;

import net.minecraft.server.level.ServerPlayer;
import standin.Host;

/** Test helper: players made mermaids who have chosen their appearance. */
final class Mermaids {
    private Mermaids() {}

    /**
     * A mermaid at x, y, z looking along +z. Joined from the client when client is true; nothing
     * syncs by itself in the stand-in host, so the client's copy is marked as the game's sync would.
     */
    static ServerPlayer mermaid(Host host, String name, double x, double y, double z, boolean client) {
        ServerPlayer player = client ? host.connectClient(name) : host.join(name);
        MermaidPower.grant(player);
        player.getPersistentData().m_128359_(MermaidGenderSelection.KEY, "female");
        player.m_7678_(x, y, z, 0.0F, 0.0F);
        if (client) host.client.f_91074_.m_20049_(MermaidPower.TAG);
        return player;
    }
}
