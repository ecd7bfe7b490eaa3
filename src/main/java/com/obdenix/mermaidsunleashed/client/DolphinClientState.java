/*
 * Client-side copy of the dolphin panel's data, held in volatile static fields that update writes
 * and the inventory screen handlers read.
 */
package com.obdenix.mermaidsunleashed.client;

import java.util.UUID;

public final class DolphinClientState {
    public static volatile boolean active;
    public static volatile UUID dolphinId = new UUID(0L, 0L);
    public static volatile String name = "Dolphin";
    public static volatile float health;
    public static volatile float maxHealth = 1f;
    public static volatile int hunger;

    private DolphinClientState() {
    }

    /**
     * Normalizes each value: a null id or a null or blank name falls back to a default, health is
     * floored at 0, maxHealth at 1, and hunger is clamped to 0..20.
     */
    public static void update(boolean active, UUID dolphinId, String name, float health, float maxHealth, int hunger) {
        DolphinClientState.active = active;
        DolphinClientState.dolphinId = dolphinId == null ? new UUID(0L, 0L) : dolphinId;
        DolphinClientState.name = name == null || name.isBlank() ? "Dolphin" : name;
        DolphinClientState.health = Math.max(0f, health);
        DolphinClientState.maxHealth = Math.max(1f, maxHealth);
        DolphinClientState.hunger = Math.max(0, Math.min(20, hunger));
    }
}
