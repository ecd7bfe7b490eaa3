// Stand-in for the game's arms.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
