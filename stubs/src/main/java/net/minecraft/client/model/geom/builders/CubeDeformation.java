// Stand-in for the game's cube growth: each side pushed out by this much.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {}
