package com.obdenix.mermaidsunleashed.trident;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Detects whether a resource pack shipping the expected
 * {@code emf/cem/a_player_movement.jpm} is active, by hashing that file from
 * the active resource stack and comparing it to a known SHA-256.
 *
 * The result is cached and rechecked at most every 20 game ticks.
 */
@OnlyIn(Dist.CLIENT)
public final class FAPlayerPackDetector {
    private static final ResourceLocation MOVEMENT =
            new ResourceLocation("minecraft", "emf/cem/a_player_movement.jpm");
    private static final String EXPECTED_SHA256 =
            "741b305d8dc32e3ce8214338edc98d5679e09b2eeff78c7d8de19ac23b67ec48";

    private static long lastCheck = Long.MIN_VALUE;
    private static boolean active;

    private FAPlayerPackDetector() {}

    /**
     * Returns the cached result unless at least 20 game ticks have passed since the last check.
     */
    public static boolean active() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // Leaving a world clears the cache, so the next world checks the pack immediately.
            lastCheck = Long.MIN_VALUE;
            active = false;
            return false;
        }
        long now = mc.f_91073_.m_46467_();
        // With lastCheck at 100, ticks 100..119 reuse the cached value and tick 120 rechecks. If
        // time moves backwards, it rechecks at once.
        if (now == lastCheck || (lastCheck != Long.MIN_VALUE && now >= lastCheck && now - lastCheck < 20L)) {
            return active;
        }
        // Stamped before reading, so a missing file or failed read also waits 20 ticks before
        // retrying.
        lastCheck = now;
        try {
            Optional<Resource> resource = mc.m_91098_().m_213713_(MOVEMENT);
            if (resource.isEmpty()) {
                active = false;
                return false;
            }
            try (InputStream in = resource.get().m_215507_()) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(in.readAllBytes());
                // Only an exact byte match of the file counts as active.
                active = EXPECTED_SHA256.equals(HexFormat.of().formatHex(digest));
            }
        } catch (Exception e) {
            // Any read or digest error counts as not active.
            active = false;
        }
        return active;
    }
}
