/*
 * Keeps each player's tail palette index, keyed by UUID, in a concurrent map. receive stores only
 * indices 0 to 6, get returns 0 for unknown players, and forget drops an entry.
 */
package com.obdenix.mermaidsunleashed.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side cache for the palettes every tailed player has chosen.
 */
public final class MermaidTailPaletteClient {
    private static final Map<UUID, Integer> PALETTES = new ConcurrentHashMap<>();

    private MermaidTailPaletteClient() {}

    public static int get(UUID player) {
        return PALETTES.getOrDefault(player, 0);
    }

    public static void receive(UUID player, int palette) {
        // An out-of-range value such as 7 or -1 is ignored, and any earlier entry stays.
        if (palette >= 0 && palette <= 6) PALETTES.put(player, palette);
    }

    public static void forget(UUID player) {
        PALETTES.remove(player);
    }
}
