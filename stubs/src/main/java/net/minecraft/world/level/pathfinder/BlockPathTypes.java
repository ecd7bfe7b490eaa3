// Stand-in for the game's path node kinds.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes { OPEN, WATER, WATER_BORDER, BLOCKED }
