// Stand-in for the game's synced data serializer: a type marker.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {}
