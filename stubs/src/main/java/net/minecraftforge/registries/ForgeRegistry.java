// Stand-in for Forge's registry: an ordered map of ids to values, one per registry key.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<V>> key;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<? extends Registry<V>> key) {
        this.key = key;
        BY_KEY.put(key, this);
    }

    /** The registry for a key; registries of the game alone (creative tabs) are made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> byKey(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistry<?> found = BY_KEY.get(key);
        return found != null ? (ForgeRegistry<V>) found : new ForgeRegistry<>(key);
    }

    public static Collection<ForgeRegistry<?>> all() { return BY_KEY.values(); }

    public ResourceKey<? extends Registry<V>> getRegistryKey() { return key; }

    public synchronized void register(ResourceLocation id, V value) {
        if (values.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        values.put(id, value);
        ids.put(value, id);
    }

    /**
     * An unknown id gives null in every registry of this stub, and getKey gives null for an
     * unregistered value; Forge's defaulted registries, such as items and blocks, fall back to air
     * and its id.
     */
    @Override public synchronized V getValue(ResourceLocation id) { return values.get(id); }
    @Override public synchronized ResourceLocation getKey(V value) { return ids.get(value); }
    @Override public ResourceLocation m_7981_(V value) { return getKey(value); }
    @Override public synchronized Collection<V> getValues() { return new java.util.ArrayList<>(values.values()); }
    public synchronized Map<ResourceLocation, V> entries() { return new LinkedHashMap<>(values); }
}
