// Stand-in for the game's server: one level, the player list, queued work, and the tick order START, levels, END.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class MinecraftServer implements Executor {
    private final ServerLevel overworld = new ServerLevel(this, Level.f_46428_);
    private final ServerLevel nether = new ServerLevel(this, Level.f_46429_);
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> pending = new ArrayDeque<>();

    public PlayerList getPlayerList() { return playerList; }
    public PlayerList m_6846_() { return playerList; }
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld, nether); }
    public ServerLevel m_129783_() { return overworld; }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        // Only two levels exist here, so the End's key gives null, though the game's server also
        // holds the End.
        return dimension == Level.f_46429_ ? nether : dimension == Level.f_46428_ ? overworld : null;
    }

    /** Work from packets and elsewhere runs at the start of the next tick. */
    @Override
    public synchronized void execute(Runnable task) { pending.add(task); }

    public void runPending() {
        Runnable task;
        while ((task = poll()) != null) task.run();
    }

    private synchronized Runnable poll() { return pending.poll(); }

    public void tick() {
        runPending();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : getAllLevels()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.tickEntities();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
