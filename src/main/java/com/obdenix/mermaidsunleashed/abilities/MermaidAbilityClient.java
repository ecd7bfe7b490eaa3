/*
 * Handles client keys for mermaid abilities. Three mappings are registered on the mod bus, and
 * Forge key and mouse events feed one handler that, for a powered player with no screen open,
 * opens the ability screen or sends ability uses to the server. A left mouse press separately
 * sends a water-arc launch. selected and selectedWaterMagic are the indices sent with each use.
 */
package com.obdenix.mermaidsunleashed.abilities;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.mermaidsunleashed.MermaidPower;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

public final class MermaidAbilityClient {
    /**
     * The default keys are X for the menu and Z for using the selected ability.
     */
    public static final KeyMapping MENU = new KeyMapping("key.mermaidsunleashed.ability_menu", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, "key.categories.mermaidsunleashed");
    public static final KeyMapping ACTIVATE = new KeyMapping("key.mermaidsunleashed.use_ability", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, "key.categories.mermaidsunleashed");
    /** Mouse button 4 casts the selected water magic. */
    public static final KeyMapping CAST_WATER_MAGIC = new KeyMapping("key.mermaidsunleashed.cast_water_magic", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_4, "key.categories.mermaidsunleashed");
    /** Currently selected ability index, sent to the server on activation. */
    public static int selected = 0;
    /**
     * The index sent when the water-magic button fires, through the same Use message as selected.
     */
    public static int selectedWaterMagic = 14;

    private MermaidAbilityClient() {}

    @Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        @SubscribeEvent public static void keys(RegisterKeyMappingsEvent e) { e.register(MENU); e.register(ACTIVATE); e.register(CAST_WATER_MAGIC); }
    }

    @Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class GameEvents {
        @SubscribeEvent public static void keys(InputEvent.Key e) { handleAbilityInput(); }
        /**
         * Mouse events also go through handleAbilityInput, since CAST_WATER_MAGIC is bound to a
         * mouse button.
         */
        @SubscribeEvent public static void mouse(InputEvent.MouseButton e) {
            handleAbilityInput();
            // Left-click launches a water arc whenever a powered player has no screen open.
            if (e.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT && e.getAction() == GLFW.GLFW_PRESS) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null && mc.f_91080_ == null && MermaidPower.hasPower(mc.f_91074_)) {
                    MermaidAbilityNetwork.sendLaunchArc();
                }
            }
        }
        private static void handleAbilityInput() {
            Minecraft mc = Minecraft.m_91087_();
            // Nothing happens without a local player, while a screen is open, or without power.
            if (mc.f_91074_ == null || mc.f_91080_ != null || !MermaidPower.hasPower(mc.f_91074_)) return;
            while (MENU.m_90859_()) mc.m_91152_(new MermaidAbilityScreen());
            while (ACTIVATE.m_90859_()) MermaidAbilityNetwork.sendUse(selected);
            while (CAST_WATER_MAGIC.m_90859_()) MermaidAbilityNetwork.sendUse(selectedWaterMagic);
        }
    }
}
