// Stand-in for the game's client: the local player and level, the current screen, a font, and work queued for the client thread.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ResourceManager resourceManager = new ResourceManager();

    public ItemRenderer m_91291_() { return itemRenderer; }
    public ResourceManager m_91098_() { return resourceManager; }
    private final Queue<Runnable> pending = new ArrayDeque<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    /** Host side: the client goes away (a run without a client side). */
    public static void clear() { instance = null; }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        KeyMapping.releaseAll();
        if (screen != null) screen.m_6575_(this, 427, 240);
    }

    @Override
    public synchronized void execute(Runnable task) { pending.add(task); }

    private synchronized Runnable poll() { return pending.poll(); }

    /** One client tick: queued work, START, the screen and the level's entities, END. */
    public void tick() {
        Runnable task;
        while ((task = poll()) != null) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null) f_91073_.tickEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
