// Stand-in for the game's client level.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /**
     * Takes no arguments, unlike the game's constructor.
     */
    public ClientLevel() {
        super(true, Level.f_46428_);
    }

    @Override public MinecraftServer getServer() { return null; }
}
