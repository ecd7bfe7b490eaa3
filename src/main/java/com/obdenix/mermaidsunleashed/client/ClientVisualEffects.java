/*
 * Plays splash and chime sounds and spawns bubble, splash, glow and drip particles around a player
 * as the tail grows, dries and swims. tick reads and updates the per-player
 * MermaidTailState.State, and each effect goes through spawn or play, which resolve string ids
 * through the Forge registries by reflection. ensureInitialized does the reflective setup once,
 * and PARTICLES and SOUNDS cache each resolved registry entry by id. Any failure is swallowed, so
 * a missing entry just means that effect is not shown.
 */
package com.obdenix.mermaidsunleashed.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class ClientVisualEffects {
    private static final Map<String, Object> PARTICLES = new HashMap<>();
    private static final Map<String, Object> SOUNDS = new HashMap<>();

    private static Object particleRegistry;
    private static Object soundRegistry;
    private static Method particleGetValue;
    private static Method soundGetValue;
    private static Constructor<?> resourceLocationCtor;
    private static Method addParticleMethod;
    private static Method playSoundMethod;
    private static boolean initialized;

    private ClientVisualEffects() {
    }

    public static void tick(Player player, MermaidTailState.State state) {
        int tick = player.f_19797_;
        // Effects run at most once per value of f_19797_, so a second call in the same tick
        // returns here.
        if (state.lastParticleTick == tick) {
            return;
        }
        state.lastParticleTick = tick;

        if (MermaidTailState.consumeGrowStart(player)) {
            play(player, "minecraft:entity.player.splash", 0.65f, 1.18f);
            // A new grow start re-arms the fin sound that fires once progress reaches 0.88.
            state.finSoundPlayed = false;
        }
        if (MermaidTailState.consumeDryStart(player)) {
            play(player, "minecraft:entity.player.splash", 0.35f, 0.82f);
        }

        // Progress is cut into nine stages clamped to 0..8: progress 0.5 gives floor(4.5) = 4,
        // while 1.0 would give 9 and is clamped to 8.
        int stage = Math.min(8, Math.max(0, (int) Math.floor(state.progress * 9f)));
        // Particles fire only on a stage change while progress is strictly between 0 and 1; at
        // stage 4 they appear 0.72 - 4 * 0.12 = 0.24 above m_20186_, so later stages spawn lower.
        if (stage != state.lastStage && state.progress > 0f && state.progress < 1f) {
            state.lastStage = stage;
            double y = player.m_20186_() + 0.72 - stage * 0.12;
            spawn(player, "minecraft:bubble", player.m_20185_() + 0.18, y, player.m_20189_(), 0.0, 0.025, 0.0);
            spawn(player, "minecraft:splash", player.m_20185_() - 0.18, y, player.m_20189_(), 0.0, 0.018, 0.0);
        }

        if (state.progress >= 0.88f && !state.finSoundPlayed) {
            state.finSoundPlayed = true;
            play(player, "minecraft:item.trident.return", 0.28f, 1.35f);
        }

        if (state.inWater) {
            if (tick % 12 == 0) {
                spawn(player, "minecraft:bubble", player.m_20185_() + 0.22, player.m_20186_() + 1.28, player.m_20189_(), 0.01, 0.035, 0.0);
                spawn(player, "minecraft:bubble", player.m_20185_() - 0.22, player.m_20186_() + 1.28, player.m_20189_(), -0.01, 0.035, 0.0);
            }
            Vec3 speed = player.m_20184_();
            // Only horizontal speed counts: f_82479_ = 0.15 and f_82481_ = 0.2 give a length of
            // 0.25, above 0.20, so every third tick a bubble is spawned 1.3 times the velocity
            // behind.
            boolean moving = Math.sqrt(speed.f_82479_ * speed.f_82479_ + speed.f_82481_ * speed.f_82481_) > 0.20;
            if (moving && tick % 3 == 0) {
                spawn(player, "minecraft:bubble", player.m_20185_() - speed.f_82479_ * 1.3, player.m_20186_() + 0.35, player.m_20189_() - speed.f_82481_ * 1.3,
                        -speed.f_82479_ * 0.08, 0.0, -speed.f_82481_ * 0.08);
            }
            if (player.m_20186_() < 40D && tick % 10 == 0) {
                spawn(player, "minecraft:glow", player.m_20185_(), player.m_20186_() + 1.55, player.m_20189_(), 0.0, 0.0, 0.0);
                spawn(player, "minecraft:glow", player.m_20185_(), player.m_20186_() + 0.45, player.m_20189_(), 0.0, -0.005, 0.0);
            }
        } else if (state.progress > 0.02f && tick % 8 == 0) {
            spawn(player, "minecraft:dripping_water", player.m_20185_(), player.m_20186_() + 0.35, player.m_20189_(), 0.0, -0.04, 0.0);
        }
    }

    private static void spawn(Player player, String id, double x, double y, double z, double dx, double dy, double dz) {
        try {
            ensureInitialized(player);
            // computeIfAbsent stores nothing when the lookup returns null, so an id that fails to
            // resolve is looked up again on every later call.
            Object particle = PARTICLES.computeIfAbsent(id, ClientVisualEffects::lookupParticle);
            if (particle == null || addParticleMethod == null) {
                return;
            }
            addParticleMethod.invoke(player.m_9236_(), particle, x, y, z, dx, dy, dz);
        } catch (Throwable ignored) {
        }
    }

    private static void play(Player player, String id, float volume, float pitch) {
        try {
            ensureInitialized(player);
            Object sound = SOUNDS.computeIfAbsent(id, ClientVisualEffects::lookupSound);
            if (sound == null || playSoundMethod == null) {
                return;
            }
            playSoundMethod.invoke(player, sound, volume, pitch);
        } catch (Throwable ignored) {
        }
    }

    private static synchronized void ensureInitialized(Player player) {
        if (initialized) {
            return;
        }
        // The flag is set before the work, so a failed setup is not retried; values found before a
        // failure stay set and the rest stay null, which spawn and play check for.
        initialized = true;
        try {
            Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");
            resourceLocationCtor = resourceLocation.getConstructor(String.class, String.class);
            Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Field particleField = forgeRegistries.getField("PARTICLE_TYPES");
            Field soundField = forgeRegistries.getField("SOUND_EVENTS");
            particleRegistry = particleField.get(null);
            soundRegistry = soundField.get(null);
            particleGetValue = findGetValue(particleRegistry, resourceLocation);
            soundGetValue = findGetValue(soundRegistry, resourceLocation);
            Class<?> particleOptions = Class.forName("net.minecraft.core.particles.ParticleOptions");
            // The particle method is the first public method of the level's class taking a
            // ParticleOptions-compatible value and six doubles, searched on the level of the first
            // player passed in.
            for (Method method : player.m_9236_().getClass().getMethods()) {
                Class<?>[] p = method.getParameterTypes();
                if (p.length == 7
                        && particleOptions.isAssignableFrom(p[0])
                        && p[1] == double.class && p[2] == double.class && p[3] == double.class
                        && p[4] == double.class && p[5] == double.class && p[6] == double.class) {
                    addParticleMethod = method;
                    break;
                }
            }
            Class<?> soundEvent = Class.forName("net.minecraft.sounds.SoundEvent");
            // The sound method is likewise the first public method of that player's runtime class
            // taking a SoundEvent-compatible value and two floats.
            for (Method method : player.getClass().getMethods()) {
                Class<?>[] p = method.getParameterTypes();
                if (p.length == 3 && soundEvent.isAssignableFrom(p[0]) && p[1] == float.class && p[2] == float.class) {
                    playSoundMethod = method;
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static Method findGetValue(Object registry, Class<?> resourceLocation) {
        if (registry == null) {
            return null;
        }
        for (Method method : registry.getClass().getMethods()) {
            Class<?>[] p = method.getParameterTypes();
            // Accepts the one-argument getValue whose parameter type relates to ResourceLocation in
            // either direction; other lookups such as a containment check would answer a boolean.
            if ("getValue".equals(method.getName()) && p.length == 1 && (p[0].isAssignableFrom(resourceLocation) || resourceLocation.isAssignableFrom(p[0]))) {
                return method;
            }
        }
        return null;
    }

    private static Object lookupParticle(String id) {
        return lookup(particleRegistry, particleGetValue, id);
    }

    private static Object lookupSound(String id) {
        return lookup(soundRegistry, soundGetValue, id);
    }

    private static Object lookup(Object registry, Method getValue, String id) {
        if (registry == null || getValue == null || resourceLocationCtor == null) {
            return null;
        }
        try {
            // The id splits at its first colon, and with no colon the namespace is minecraft, so
            // both minecraft:bubble and bubble become namespace minecraft, path bubble.
            String[] parts = id.split(":", 2);
            Object location = resourceLocationCtor.newInstance(parts.length > 1 ? parts[0] : "minecraft", parts.length > 1 ? parts[1] : parts[0]);
            return getValue.invoke(registry, location);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
