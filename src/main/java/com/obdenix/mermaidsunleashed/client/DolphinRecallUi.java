/*
 * Adds a Recall button to a screen after that screen initialises; pressing the button sends a
 * DolphinHomePacket built with true to the server over MermaidNetwork.CHANNEL.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.MermaidNetwork;
import com.obdenix.mermaidsunleashed.network.DolphinHomePacket;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;

public final class DolphinRecallUi {
    /**
     * Handles ScreenEvent.Init.Post, so the button is added after the screen has built its own
     * widgets.
     */
    public static void add(ScreenEvent.Init.Post event) {
        event.addListener(Button.m_253074_(Component.m_237113_("Recall"), DolphinRecallUi::pressed).m_252987_(118, 6, 80, 20).m_253136_());
    }

    public static void pressed(Button button) {
        MermaidNetwork.CHANNEL.sendToServer(new DolphinHomePacket(true));
    }
}
