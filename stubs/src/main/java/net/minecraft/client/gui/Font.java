// Stand-in for the game's font: fixed-width glyphs for layout, no drawing.
package net.minecraft.client.gui;

public class Font {

    public int m_92895_(String text) { return text.length() * 6; }

    public String m_92834_(String text, int width) { return text.length() * 6 <= width ? text : text.substring(0, width / 6); }
}
