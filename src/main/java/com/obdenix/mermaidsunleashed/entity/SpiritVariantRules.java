/*
 * Derives a variant and a length purely from a UUID's hash: green UUIDs get 25.0, and others get
 * 10.00 to 15.00 in 0.01 steps.
 */
package com.obdenix.mermaidsunleashed.entity;

import java.util.UUID;

public final class SpiritVariantRules {
    private SpiritVariantRules() {}

    public static boolean isGreen(UUID id) {
        int hash = id.hashCode();
        return Math.floorMod(hash ^ (hash >>> 16), 15) == 0;
    }

    public static double length(UUID id) {
        if (isGreen(id)) return 25.0D;
        int hash = id.hashCode();
        return 10.0D + Math.floorMod(hash >>> 8, 501) / 100.0D;
    }
}
