// Stand-in for the game's command source: a permission level, the entity if any, and the success and failure messages it was sent.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Entity entity;
    private final List<String> feedback = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, String name, int permissionLevel, Entity entity) {
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
    }

    public MinecraftServer m_81377_() { return server; }
    public Entity m_81373_() { return entity; }
    /** Where the command runs: the entity's position and level, or the overworld's spawn for the console. */
    public Vec3 m_81371_() { return entity != null ? entity.m_20182_() : new Vec3(0.0D, 64.0D, 0.0D); }
    public ServerLevel m_81372_() { return entity != null && entity.m_9236_() instanceof ServerLevel level ? level : server.m_129783_(); }
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { feedback.add(message.get().getString()); }
    public void m_81352_(Component message) { feedback.add("[failure] " + message.getString()); }

    /** What this source was told, failures marked "[failure]". */
    public List<String> feedback() { return feedback; }
}
