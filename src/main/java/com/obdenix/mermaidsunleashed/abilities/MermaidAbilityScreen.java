/*
 * Runs the client-side "Pearl of the Deep" menu, a four-tab screen where the player picks a
 * mermaid power or previews and applies a tail palette. Each click changes fields, and `rebuild`
 * then re-creates every button from those fields. Rendering reads the same fields to draw the
 * panel, the wheel hub, the tail preview and the chosen power's description. Static fields keep
 * the last tab, the layout mode and the water-tab pick between openings. Picks are written to
 * `MermaidAbilityClient`, palettes go through `MermaidTailPalette.select`, and the auto-shield
 * toggle goes through `SpearNecklaceNetwork`.
 */
package com.obdenix.mermaidsunleashed.abilities;

import com.obdenix.mermaidsunleashed.MermaidTailPalette;
import com.obdenix.mermaidsunleashed.client.MermaidTailPaletteClient;
import com.obdenix.mermaidsunleashed.client.MermaidTailRenderLayer;
import com.obdenix.mermaidsunleashed.trident.MermaidNecklaceShield;
import com.obdenix.mermaidsunleashed.trident.SpearNecklaceBridge;
import com.obdenix.mermaidsunleashed.trident.SpearNecklaceNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class MermaidAbilityScreen extends Screen {

    /**
     * Indexed by power id from 0 to 14, and `DETAILS` runs parallel to it, so both arrays must
     * keep the same order and length.
     */
    public static final String[] NAMES = {
            "Siren's Voice", "Current Manipulation", "Abyssal Vision", "Tail Burst", "Ocean's Wrath",
            "Maelstrom", "Stormcaller", "Tidal Barrier", "Impaling Charge", "Spear Recall",
            "Abyssal Strike", "Tidal Execution", "Spirit Hunter", "Trident Awakening", "Water Arc"
    };

    private static final String[] DETAILS = {
            "Weaken nearby hostile creatures", "Push nearby enemies away", "Underwater night vision and Dolphin's Grace",
            "A powerful burst of swimming speed", "Fire a damaging water beam", "Drag nearby enemies into a whirlpool",
            "Lightning power during thunderstorms", "Protect yourself with a tidal barrier", "Rush with your trident at full speed",
            "Call your thrown spear back", "Pierce enemies in a line", "Finish weakened foes",
            "Empower attacks on hostile sea spirits", "Awaken your trident with an Ancient Spirit Core",
            "Form a connected water arc; left-click to launch"
    };

    private static final String[] CATEGORIES = {"WATER POWERS", "TRIDENT POWERS", "VOICE POWERS", "APPEARANCE"};
    /**
     * Power ids for tabs 0 to 2. The appearance tab (3) has no row here, so every lookup
     * substitutes `{0}` for it.
     */
    private static final int[][] ENTRIES = {{1, 2, 3, 14}, {4, 5, 6, 7, 8, 9, 10, 11, 12, 13}, {0}};
    /**
     * Accent colour per tab as ARGB ints, indexed by `category` when drawing headings and names.
     */
    private static final int[] COLORS = {-11806740, -13716, -3233025, -8005160};
    private static final String[] PALETTE_NAMES = {"Original", "Ocean Sapphire", "Emerald Tide", "Crimson Reef", "Amethyst Depths", "Royal Pearl", "Abyssal Glow"};
    /**
     * Runs parallel to `PALETTE_NAMES`, one entry per palette index.
     */
    private static final int[] SWATCH_COLORS = {-14341843, -15636019, -14964113, -4250306, -7584051, -1194627, -14833212};
    /**
     * Palette shown in the preview. It reaches the server only when Apply or Reset is pressed.
     */
    private int previewPalette;
    private static int lastCategory = 0;
    private static boolean lastGrimoire = false;
    /** Whether Water Arc, rather than another water power, was the last pick on the water tab. */
    private static boolean arcLastWaterPick = true;

    private int category, page, chosen;
    private boolean grimoire;

    public MermaidAbilityScreen() { super(Component.m_237113_("Pearl of the Deep")); }

    /**
     * Treats a missing player or an empty necklace slot as ON, so the label reads ON until a
     * necklace says otherwise.
     */
    private boolean autoShield() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return true;
        ItemStack necklace = SpearNecklaceBridge.equippedNecklace(mc.f_91074_);
        return necklace.m_41619_() || MermaidNecklaceShield.autoEnabled(necklace);
    }

    @Override
    protected void m_7856_() {
        // Clamped so a stale or out-of-range saved tab still indexes `COLORS` and `CATEGORIES`
        // safely.
        category = Mth.m_14045_(lastCategory, 0, 3);
        previewPalette = MermaidTailPaletteClient.get(Minecraft.m_91087_().f_91074_.m_20148_());
        grimoire = lastGrimoire;
        int[] ids = category == 3 ? new int[]{0} : ENTRIES[category];
        // Water Arc (14) is stored apart from the other picks in `selectedWaterMagic`, so it wins
        // only on the water tab and only if it was the last water pick. Any pick not on the
        // current tab falls back to that tab's first id.
        chosen = category == 0 && arcLastWaterPick && MermaidAbilityClient.selectedWaterMagic == 14 ? 14 : MermaidAbilityClient.selected;
        if (!contains(ids, chosen)) chosen = ids[0];
        rebuild();
    }

    private static boolean contains(int[] arr, int v) { for (int x : arr) if (x==v) return true; return false; }

    /**
     * Routes id 14 to `selectedWaterMagic` and any other id to `selected`, so picking Water Arc
     * leaves the main selection intact.
     */
    private void choose(int id) {
        chosen = id;
        if (id == 14) MermaidAbilityClient.selectedWaterMagic = id; else MermaidAbilityClient.selected = id;
        if (category == 0) arcLastWaterPick = id == 14;
        rebuild();
    }

    private void rebuild() {
        // Starts from no widgets, because each call re-adds every button with labels reflecting
        // the current state.
        m_169413_();
        int cx = f_96543_ / 2;
        int top = Math.max(8, f_96544_ / 2 - 116);
        // With a width of 480, `tabWidth` is min(108, 115) = 108, so the four tabs span cx-216 to
        // cx+216.
        int tabWidth = Math.min(108, (f_96543_ - 20) / 4);
        for (int c = 0; c < 4; c++) {
            int idx = c;
            m_142416_(Button.m_253074_(Component.m_237113_((category == c ? "◆ " : "◇ ") + CATEGORIES[c]), b -> {
                // Switching tabs resets paging and repeats the same pick-restoring logic used in
                // `m_7856_`.
                category = idx; lastCategory = idx; page = 0;
                int[] ids = idx == 3 ? new int[]{0} : ENTRIES[idx];
                chosen = idx == 0 && arcLastWaterPick && MermaidAbilityClient.selectedWaterMagic == 14 ? 14 : MermaidAbilityClient.selected;
                if (!contains(ids, chosen)) chosen = ids[0];
                rebuild();
            }).m_252987_(cx - tabWidth * 4 / 2 + c * tabWidth, top, tabWidth - 2, 20).m_253136_());
        }

        int[] ids = category == 3 ? new int[]{0} : ENTRIES[category];
        if (category == 3) {
            // Three columns need at least 410 pixels. At a width of 480, `bw` is min(126, 454/3 -
            // 7 = 144) = 126, and the seven palettes fill three rows.
            int cols = f_96543_ < 410 ? 2 : 3;
            int bw = Math.min(126, (f_96543_ - 26) / cols - 7);
            for (int i = 0; i < PALETTE_NAMES.length; i++) {
                int id = i;
                int x = cx - cols * (bw + 5) / 2 + (i % cols) * (bw + 5);
                int y = top + 33 + (i / cols) * 25;
                m_142416_(Button.m_253074_(Component.m_237113_((previewPalette == id ? "◆ " : "") + PALETTE_NAMES[id]),
                        b -> { previewPalette = id; rebuild(); }).m_252987_(x, y, bw, 22).m_253136_());
            }
            int y = Math.min(f_96544_ - 49, top + 141);
            m_142416_(Button.m_253074_(Component.m_237113_("Apply"), b -> MermaidTailPalette.select(previewPalette)).m_252987_(cx - 126, y, 120, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Reset to Default"), b -> { previewPalette = 0; MermaidTailPalette.select(0); rebuild(); }).m_252987_(cx + 6, y, 120, 20).m_253136_());
        } else if (!grimoire) {
            // Quick wheel: up to six powers per page laid out on an ellipse, starting at the top
            int start = page * 6, onPage = Math.min(6, ids.length - start);
            int oy = top + 107;
            int rx = Math.min(143, Math.max(72, f_96543_ / 4));
            int ry = 65;
            for (int i = 0; i < onPage; i++) {
                int id = ids[start + i];
                // Angles start at -π/2, so the first button sits at the top. With the 4 water
                // powers, the buttons fall at top, right, bottom and left, and the 10 trident
                // powers split into pages of 6 and 4.
                double angle = Math.PI * 2 * i / onPage - Math.PI / 2;
                // Subtracting 58 and 10 centres the 116×20 button on the ellipse point.
                int x = cx + (int) (Math.cos(angle) * rx) - 58;
                int y = oy + (int) (Math.sin(angle) * ry) - 10;
                m_142416_(Button.m_253074_(Component.m_237113_((chosen == id ? "◆ " : "") + NAMES[id]),
                        b -> choose(id)).m_252987_(x, y, 116, 20).m_253136_());
            }
            if (ids.length > 6) m_142416_(Button.m_253074_(Component.m_237113_("Other powers »"), b -> {
                // The page count is ceil(length/6). For 10 ids this is 15/6 = 2, so the button
                // alternates between pages 0 and 1.
                page = (page + 1) % ((ids.length + 5) / 6); rebuild();
            }).m_252987_(cx - 62, top + 188, 124, 18).m_253136_());
        } else {
            // Narrow screens under 380 pixels get one column. The detail-text position in
            // `m_88315_` repeats this threshold, so both must change together.
            int columns = f_96543_ < 380 ? 1 : 2;
            int bw = Math.min(174, (f_96543_ - 30) / columns - 5);
            int rows = (ids.length + columns - 1) / columns;
            int sy = top + 33;
            for (int i = 0; i < ids.length; i++) {
                int id = ids[i];
                int x = cx - (bw + 6) * columns / 2 + (i % columns) * (bw + 6);
                int y = sy + (i / columns) * 23;
                m_142416_(Button.m_253074_(Component.m_237113_((chosen == id ? "◆ " : "◇ ") + NAMES[id]),
                        b -> choose(id)).m_252987_(x, y, bw, 21).m_253136_());
            }
        }
        // Keeps the bottom buttons at least 212 pixels below `top` but never within 26 pixels of
        // the screen bottom.
        int bottom = Math.min(f_96544_ - 26, Math.max(top + 212, f_96544_ / 2 + 113));
        if (category != 3) m_142416_(Button.m_253074_(Component.m_237113_(grimoire ? "◉ Quick Wheel" : "▤ Ocean Grimoire"), b -> {
            grimoire = !grimoire; lastGrimoire = grimoire; rebuild();
        }).m_252987_(cx - 124, bottom, 120, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_()).m_252987_(cx + 4, bottom, 120, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Auto Shield: " + (autoShield() ? "ON" : "OFF")), b -> {
            // Flips the displayed state, writes it into the local necklace tag so the label stays
            // correct at once, and sends it to the server.
            boolean on = !autoShield();
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                ItemStack necklace = SpearNecklaceBridge.equippedNecklace(mc.f_91074_);
                if (!necklace.m_41619_()) necklace.m_41784_().m_128379_("MermaidShieldAutoOnDraw", on);
            }
            SpearNecklaceNetwork.sendAutoShield(on);
            // Relabels the button in place, without a rebuild.
            b.m_93666_(Component.m_237113_("Auto Shield: " + (on ? "ON" : "OFF")));
        }).m_252987_(6, 6, 132, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        int cx = f_96543_ / 2, top = Math.max(8, f_96544_ / 2 - 116), accent = COLORS[category];
        // Translucent panel up to 410 pixels wide, shrunk to leave 4 pixels each side on narrow
        // screens.
        g.m_280509_(cx - Math.min(205, f_96543_ / 2 - 4), top - 6, cx + Math.min(205, f_96543_ / 2 - 4), Math.min(f_96544_ - 2, top + 238), -704045774);
        g.m_280137_(f_96547_, "PEARL OF THE DEEP", cx, Math.max(2, top - 18), -5051393);
        if (category == 3) {
            g.m_280137_(f_96547_, "TAIL APPEARANCE", cx, top + 20, accent);
            ResourceLocation texture = MermaidTailRenderLayer.textureForPalette(previewPalette);
            int y = Math.min(f_96544_ - 93, top + 171);
            g.m_280509_(cx - 49, y - 4, cx + 49, y + 48, -1441583033);
            // Draws the top 48×48 area of the 48×64 palette texture as the tail preview.
            g.m_280163_(texture, cx - 24, y, 0.0F, 0.0F, 48, 48, 48, 64);
            g.m_280137_(f_96547_, PALETTE_NAMES[previewPalette], cx, Math.min(f_96544_ - 35, y + 51), accent);
        } else if (!grimoire) {
            int oy = top + 107;
            // Draws squares with half-sizes 31, 29, 27 and 25 behind the wheel's centre label, the
            // outermost in a different colour.
            for (int r = 31; r >= 24; r -= 2) g.m_280509_(cx - r, oy - r, cx + r, oy + r, r == 31 ? -1439606671 : -586009011);
            g.m_280137_(f_96547_, "PEARL", cx, oy - 5, accent);
            g.m_280137_(f_96547_, "OF THE DEEP", cx, oy + 6, -4925466);
        }
        if (category != 3) {
        // Only the `DETAILS` index is clamped, and `NAMES[chosen]` on the next lines relies on
        // `chosen` already being a valid id.
        String detail = DETAILS[Mth.m_14045_(chosen, 0, DETAILS.length - 1)];
        // In grimoire mode the text goes under the last button row, whose count is
        // ceil(length/columns). For the trident tab's 10 ids in two columns, that is top+34+5·23+8
        // = top+157.
        int my = grimoire ? top + 34 + (((ENTRIES[category].length + (f_96543_ < 380 ? 0 : 1)) / (f_96543_ < 380 ? 1 : 2)) * 23) + 8 : top + 176;
        my = Math.min(my, f_96544_ - 45);
        g.m_280137_(f_96547_, "§f" + NAMES[chosen], cx, my, accent);
        // Cuts the description to the screen width minus 30, but never below 80 pixels.
        g.m_280137_(f_96547_, "§7" + f_96547_.m_92834_(detail, Math.max(80, f_96543_ - 30)), cx, my + 12, -3548700);
        }
        g.m_280137_(f_96547_, "§7X: menu  |  Z: selected power  |  Mouse 4: Water Arc", cx, Math.min(f_96544_ - 10, Math.max(top + 235, f_96544_ / 2 + 141)), -7490360);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Returns false so the game keeps running while the menu is open.
     */
    @Override public boolean m_7043_() { return false; }
}
