// Stand-in for the optional gender mod's player registry: the client's settings per player, and what the server was last sent.
package com.wildfire.main;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WildfireGender {
    private static final Map<UUID, GenderPlayer> PLAYERS = new ConcurrentHashMap<>();
    /** The gender each player last synced to the server. */
    public static final Map<UUID, GenderPlayer.Gender> SERVER_GENDERS = new ConcurrentHashMap<>();

    private WildfireGender() {}

    public static GenderPlayer getOrAddPlayerById(UUID id) {
        return PLAYERS.computeIfAbsent(id, GenderPlayer::new);
    }
}
