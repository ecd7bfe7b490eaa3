// Stand-in for the game's KeyMapping: a named key that the host presses and releases; clicks are counted until consumed or a screen is set.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private boolean down;
    private int clickCount;

    private static final List<KeyMapping> ALL = new ArrayList<>();

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        ALL.add(this);
    }

    /** Setting a screen releases every key mapping: up, with no clicks left. */
    static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.down = false;
            mapping.clickCount = 0;
        }
    }

    public String m_90860_() { return name; }
    public boolean m_90857_() { return down; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host side: the key this mapping is bound to, by GLFW key code (or mouse button). */
    public boolean matches(InputConstants.Type inputType, int code) { return type == inputType && key == code; }

    public void m_7249_(boolean value) {
        if (value && !down) clickCount++;
        down = value;
    }
}
