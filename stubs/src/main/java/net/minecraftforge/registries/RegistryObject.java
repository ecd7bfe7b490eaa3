// Stand-in for Forge's RegistryObject: a named handle that is filled when its registry event runs.
package net.minecraftforge.registries;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<? super T> registry;
    private T value;

    RegistryObject(ResourceLocation id, IForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    /** A handle looked up by id in the given registry on first use. */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, IForgeRegistry<T> registry) {
        return new RegistryObject<>(id, registry);
    }

    void bind(T value) { this.value = value; }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null && registry != null) value = (T) registry.getValue(id);
        if (value == null) throw new NoSuchElementException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() { return id; }
}
