/*
 * Opens a DolphinNameScreen for the given dolphin id and name, and does nothing when
 * Minecraft.m_91087_ returns null.
 */
package com.obdenix.mermaidsunleashed.client;

import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class DolphinClientUi {
    private DolphinClientUi() {
    }

    public static void openNameScreen(UUID dolphinId, String currentName) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            return;
        }
        minecraft.m_91152_(new DolphinNameScreen(dolphinId, currentName));
    }
}
