// Stand-in for the game's Stat: a stat type and a value.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {}
