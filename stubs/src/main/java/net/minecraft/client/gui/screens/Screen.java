// Stand-in for the game's Screen: widgets added in init, input passed to the focused or clicked child, Esc closes when allowed, rendering recorded.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public List<GuiEventListener> m_6702_() { return children; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        renderables.clear();
        children.clear();
        m_7856_();
        // Only the Post event is posted; Forge also posts ScreenEvent.Init.Pre before init runs,
        // which never fires here.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, listener -> {
            if (listener instanceof Renderable r) renderables.add(r);
            children.add(listener);
        }));
    }

    protected void m_7856_() {}

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    public void m_86600_() {}

    public void m_7861_() {}

    public boolean m_7043_() { return true; }

    public boolean m_6913_() { return true; }

    public void m_7379_() { f_96541_.m_91152_(null); }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        for (GuiEventListener child : children) if (child.m_93696_() && child.m_7933_(keyCode, scanCode, modifiers)) return true;
        return false;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        for (GuiEventListener child : children) if (child.m_93696_() && child.m_5534_(codePoint, modifiers)) return true;
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                // This only unfocuses the other children; the game's screen instead makes the
                // clicked child its focused one and starts dragging on the left button.
                for (GuiEventListener other : children) if (other != child) other.m_93692_(false);
                return true;
            }
        }
        return false;
    }

    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
