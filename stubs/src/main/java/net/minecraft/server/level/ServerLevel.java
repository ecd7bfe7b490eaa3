// Stand-in for the game's ServerLevel: a server-side level that finds entities by id and records particles sent to players.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public MinecraftServer m_7654_() { return server; }
    public Entity m_8791_(java.util.UUID id) { return getEntity(id); }

    public Entity getEntity(java.util.UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id) && !e.m_213877_()) return e;
        return null;
    }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        recordParticles(type, x, y, z, count);
        // Returns count and sends nothing; the game sends to nearby players and returns how many
        // received it.
        return count;
    }
}
