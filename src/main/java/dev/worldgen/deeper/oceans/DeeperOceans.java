/*
 * Holds the mod id, a helper that builds ResourceLocations in that namespace, and a shared SLF4J
 * logger named after the id.
 */
package dev.worldgen.deeper.oceans;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeeperOceans {
    public static final String MOD_ID = "deeper_oceans";
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
}
