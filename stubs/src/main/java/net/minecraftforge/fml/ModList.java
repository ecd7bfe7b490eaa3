// Stand-in for Forge's ModList: which mod ids the stand-in loader has switched on for this run.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Host side: switches a mod id on or off for this run. */
    public void setLoaded(String modId, boolean on) {
        if (on) loaded.add(modId); else loaded.remove(modId);
    }
}
