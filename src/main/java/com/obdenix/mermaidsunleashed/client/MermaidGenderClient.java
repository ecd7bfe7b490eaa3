/*
 * Shows a two-button screen on the client asking for a male or female mermaid appearance, then
 * mirrors the choice into the optional wildfire_gender mod when it is loaded. prompt raises the
 * shared awaiting flag and opens the screen, and the buttons pass the choice to
 * MermaidGenderSelection.choose. confirm clears the flag, closes the screen and, when a player is
 * present and the mod is loaded, pushes the gender through reflection. While awaiting is set, the
 * screen ignores its own close requests.
 */
package com.obdenix.mermaidsunleashed.client;

import com.obdenix.mermaidsunleashed.MermaidGenderSelection;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModList;

import org.slf4j.LoggerFactory;

public final class MermaidGenderClient {
    private MermaidGenderClient() {}

    /**
     * Shared by prompt, confirm and the screen: while it is true, the screen's close override does
     * nothing, so the player cannot dismiss the screen before a choice is confirmed.
     */
    private static boolean awaiting;

    public static void prompt() {
        Minecraft client = Minecraft.m_91087_();
        // With no client player there is no one to ask, so the flag is left unchanged and no
        // screen opens.
        if (client.f_91074_ == null) return;
        awaiting = true;
        // Skipping a choice screen that is already open keeps repeated prompts from replacing it
        // with a fresh one.
        if (!(client.f_91080_ instanceof ChoiceScreen)) client.m_91152_(new ChoiceScreen());
    }

    public static void confirm(boolean female) {
        // Cleared before anything else, so the close override stops blocking even when the method
        // returns early below.
        awaiting = false;
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91080_ instanceof ChoiceScreen) client.m_91152_(null);

        // With no player or no wildfire_gender mod, the choice stays local and the reflective sync
        // is skipped.
        if (client.f_91074_ == null || !ModList.get().isLoaded("wildfire_gender")) return;
        applyWildfire(female);
    }

    /**
     * Apply the choice without letting an optional appearance mod become mandatory.
     */
    private static void applyWildfire(boolean female) {
        // Gets the mod's per-player data by the player's UUID, sets its gender from the enum
        // constant named FEMALE or MALE, then sends that data to the server; every class and
        // method is looked up by name, so a missing or changed one lands in the catch.
        try {
            var client = Minecraft.m_91087_();
            Class<?> apiClass = Class.forName("com.wildfire.main.WildfireGender");
            Object data = apiClass.getMethod("getOrAddPlayerById", UUID.class)
                    .invoke(null, client.f_91074_.m_20148_());
            Class<? extends Enum> genderClass = (Class<? extends Enum>)
                    Class.forName("com.wildfire.main.GenderPlayer$Gender");
            Object gender = Enum.valueOf(genderClass, female ? "FEMALE" : "MALE");
            data.getClass().getMethod("updateGender", genderClass).invoke(data, gender);
            Class<?> syncClass = Class.forName("com.wildfire.main.networking.WildfireSync");
            syncClass.getMethod("sendToServer", data.getClass()).invoke(null, data);
        } catch (ReflectiveOperationException | LinkageError exception) {
            LoggerFactory.getLogger("MermaidsUnleashed")
                    .warn("Optional Female Gender Mod setting could not be synchronized", exception);
        }
    }

    private static final class ChoiceScreen extends Screen {
        ChoiceScreen() {
            super(Component.m_237113_("Mermaid Appearance"));
        }

        @Override
        protected void m_7856_() {
            // The two buttons are 100 wide and start 112 apart, so together they span 212 pixels,
            // and starting 106 left of centre centres the pair: on a 400-wide screen they cover 94
            // to 194 and 206 to 306, leaving a 12-pixel gap.
            int x = f_96543_ / 2 - 106;
            int y = f_96544_ / 2 + 6;
            m_142416_(
                    Button.m_253074_(Component.m_237113_("Male"), b -> MermaidGenderSelection.choose(false))
                            .m_252987_(x, y, 100, 22)
                            .m_253136_()
            );
            m_142416_(
                    Button.m_253074_(Component.m_237113_("Female"), b -> MermaidGenderSelection.choose(true))
                            .m_252987_(x + 112, y, 100, 22)
                            .m_253136_()
            );
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            m_280273_(graphics);
            graphics.m_280137_(
                    f_96547_,
                    "Choose your mermaid appearance",
                    f_96543_ / 2,
                    f_96544_ / 2 - 46,
                    0xFFFFFF
            );
            graphics.m_280137_(
                    f_96547_,
                    "This choice is saved for your character.",
                    f_96543_ / 2,
                    f_96544_ / 2 - 29,
                    0xA8DBE5
            );
            // Shown only when the mod is absent, which is the case in which confirm skips the
            // sync.
            if (!ModList.get().isLoaded("wildfire_gender")) {
                graphics.m_280137_(
                        f_96547_,
                        "Female Gender Mod is not installed.",
                        f_96543_ / 2,
                        f_96544_ / 2 - 12,
                        0xFFAA77
                );
            }
            // Drawing the widgets after the text keeps the buttons on top of it.
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        /**
         * Escape does nothing and the game is not paused behind the screen; the close override
         * below passes the request on only once awaiting is false.
         */
        @Override public boolean m_6913_() { return false; }
        @Override public void m_7379_() { if (!awaiting) super.m_7379_(); }
        @Override public boolean m_7043_() { return false; }
    }
}
