// Stand-in for the game's EditBox: holds text up to its maximum length; typed characters go in while focused, Backspace takes the last.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
    }

    public void m_94144_(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public String m_94155_() { return value; }
    public void m_94120_() {}

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_93696_() || codePoint < 32 || codePoint == 127 || codePoint == 167) return false;
        // Always appends at the end; the game's box inserts at its cursor and replaces any
        // selection, and this stub has neither.
        if (value.length() < maxLength) value += codePoint;
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || keyCode != 259) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_93692_(true); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280614_(font, Component.m_237113_(value), x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
