/*
 * Lets the player type a new dolphin name in a text box seeded with the current name, or Dolphin
 * when that is null. Pressing Name Dolphin or either Enter key sends a DolphinNamePacket with the
 * dolphin id and the typed text to the server and then closes the screen; Cancel closes it without
 * sending anything.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.MermaidNetwork;
import com.obdenix.mermaidsunleashed.network.DolphinNamePacket;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class DolphinNameScreen extends Screen {
    private final UUID dolphinId;
    private final String initialName;
    private EditBox nameBox;

    public DolphinNameScreen(UUID dolphinId, String initialName) {
        super(Component.m_237113_("Name Your Dolphin"));
        this.dolphinId = dolphinId;
        this.initialName = initialName == null ? "Dolphin" : initialName;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // The box and both buttons are laid out around the screen centre, which is computed from
        // f_96543_ and f_96544_ each time m_7856_ runs.
        nameBox = new EditBox(this.f_96547_, centerX - 100, centerY - 10, 200, 20, Component.m_237113_("Dolphin Name"));
        nameBox.m_94199_(32);
        nameBox.m_94144_(initialName);
        nameBox.m_93692_(true);
        m_142416_(nameBox);

        m_142416_(Button.m_253074_(Component.m_237113_("Name Dolphin"), button -> submit())
                .m_252987_(centerX - 100, centerY + 20, 98, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> closeWithoutRenaming())
                .m_252987_(centerX + 2, centerY + 20, 98, 20)
                .m_253136_());
    }

    @Override
    public void m_86600_() {
        // nameBox is only assigned in m_7856_, so a tick that comes before it does nothing.
        if (nameBox != null) {
            nameBox.m_94120_();
        }
    }

    // 257 and 335 are the Enter and keypad Enter key codes
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter submits wherever focus is and is reported handled, so the key never reaches the
        // superclass.
        if (keyCode == 257 || keyCode == 335) {
            submit();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void submit() {
        if (nameBox == null) {
            return;
        }
        String newName = nameBox.m_94155_();
        // The text is sent exactly as typed, and the screen then closes by passing null to
        // m_91152_.
        MermaidNetwork.CHANNEL.sendToServer(new DolphinNamePacket(dolphinId, newName));
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(null);
        }
    }

    private void closeWithoutRenaming() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(null);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("Name Your Dolphin"), this.f_96543_ / 2, this.f_96544_ / 2 - 38, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("You can rename it later with a Name Tag."), this.f_96543_ / 2, this.f_96544_ / 2 - 25, 0xBFBFBF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
