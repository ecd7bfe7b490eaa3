// Stand-in for the game's damage type: known by its registry key.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
