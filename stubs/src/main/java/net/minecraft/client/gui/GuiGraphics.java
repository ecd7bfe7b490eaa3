// Stand-in for the game's GuiGraphics: records the fills and texts drawn, so a screen can be looked at.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {}

    private final List<Text> texts = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();

    public List<Blit> blits() { return blits; }

    /**
     * Only the texture, position and size are recorded, and the UV and texture size are ignored;
     * the game's GuiGraphics draws the textured quad instead.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, width, height));
    }

    public List<Text> texts() { return texts; }
    public List<Fill> fills() { return fills; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text.getString(), x, y, color));
        return x + font.m_92895_(text.getString());
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280653_(font, net.minecraft.network.chat.Component.m_237113_(text), centerX, y, color);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280614_(font, text, centerX - font.m_92895_(text.getString()) / 2, y, color, true);
    }
}
