// Stand-in for Forge's NetworkRegistry: makes channels and keeps them by name.
package net.minecraftforge.network;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new TreeMap<>();

    private NetworkRegistry() {}

    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("NetworkDirection occupied: " + name);
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.put(name, channel);
        return channel;
    }

    /**
     * Host-side view with no Forge counterpart: a sorted copy of the channels made so far.
     */
    public static synchronized Map<ResourceLocation, SimpleChannel> channels() { return new TreeMap<>(CHANNELS); }
}
