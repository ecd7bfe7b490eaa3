/*
 * Adds a dolphin panel to the player inventory screen while DolphinClientState is active and the
 * local player passes MermaidPower.hasPower. On init it adds the recall controls from
 * DolphinRecallUi and a Set Home button that sends a DolphinHomePacket to the server; after each
 * render it draws the dolphin's name and two bars from the cached health and hunger values.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.MermaidNetwork;
import com.obdenix.mermaidsunleashed.MermaidPower;
import com.obdenix.mermaidsunleashed.network.DolphinHomePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DolphinClientEvents {
    private DolphinClientEvents() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // The buttons follow the panel's conditions: the inventory screen, an active status and a
        // mermaid local player.
        Minecraft mc = Minecraft.m_91087_();
        // The screen's class name must equal the inventory screen's name exactly, so subclasses of
        // that screen are not matched.
        if (!"net.minecraft.client.gui.screens.inventory.InventoryScreen".equals(event.getScreen().getClass().getName())
                || !DolphinClientState.active || mc == null || mc.f_91074_ == null || !MermaidPower.hasPower(mc.f_91074_)) {
            return;
        }
        DolphinRecallUi.add(event);
        event.addListener(Button.m_253074_(Component.m_237113_("Set Home"), DolphinClientEvents::sendHomeRequest).m_252987_(202, 6, 80, 20).m_253136_());
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (screen == null || !"net.minecraft.client.gui.screens.inventory.InventoryScreen".equals(screen.getClass().getName())) {
            return;
        }
        if (!DolphinClientState.active) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || !MermaidPower.hasPower(mc.f_91074_)) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int centerX = screen.f_96543_ / 2;
        int y = 8;
        int width = 180;
        // width / 2 puts the panel's left edge at centerX - 90, and the bars start 35 in from that
        // edge.
        int x = centerX - width / 2;

        graphics.m_280509_(x - 3, y - 3, x + width + 3, y + 36, 0xAA101820);
        graphics.m_280653_(mc.f_91062_, Component.m_237113_(DolphinClientState.name), centerX, y, 0xFFFFFF);

        int barX = x + 35;
        int barY1 = y + 13;
        int barY2 = y + 25;
        int barWidth = width - 42;
        // Each fill is a fraction clamped to 0..1: health 5 of maxHealth 10 fills round(138 * 0.5)
        // = 69 of the 138-wide bar, and hunger is scaled against 20; update keeps maxHealth at
        // least 1, so the divisor is nonzero.
        float hp = Math.max(0f, Math.min(1f, DolphinClientState.health / DolphinClientState.maxHealth));
        float hunger = Math.max(0f, Math.min(1f, DolphinClientState.hunger / 20f));

        graphics.m_280509_(barX, barY1, barX + barWidth, barY1 + 8, 0xFF351515);
        graphics.m_280509_(barX, barY1, barX + Math.round(barWidth * hp), barY1 + 8, 0xFFDB3A3A);
        graphics.m_280509_(barX, barY2, barX + barWidth, barY2 + 8, 0xFF3A2A12);
        graphics.m_280509_(barX, barY2, barX + Math.round(barWidth * hunger), barY2 + 8, 0xFFE8A642);
        graphics.m_280653_(mc.f_91062_, Component.m_237113_("HP"), x + 17, barY1, 0xFFFFFF);
        graphics.m_280653_(mc.f_91062_, Component.m_237113_("Food"), x + 17, barY2, 0xFFFFFF);
    }

    private static void sendHomeRequest(Button button) {
        // The packet carries no data, and the pressed button is not used.
        MermaidNetwork.CHANNEL.sendToServer(new DolphinHomePacket());
    }
}
