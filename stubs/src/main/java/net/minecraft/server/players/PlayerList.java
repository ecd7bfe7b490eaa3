// Stand-in for the game's player list.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }


    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) { return getPlayer(id); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /**
     * Fixed at 10; the game returns the server's configured view distance.
     */
    public int getViewDistance() { return 10; }

    /** Host side: a player joins the server's level. */
    public void add(ServerPlayer player) {
        players.add(player);
        player.m_9236_().m_7967_(player);
    }
}
