package com.drarania.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** Shared drawing primitives and colours so the player screens stay consistent. */
final class Ui {

    /**
     * Static helpers only; never instantiated.
     */
    private Ui() {}

    /**
     * StoreScreen keeps its own constants with the same values, so editing these does not change
     * it.
     */
    static final int BG = 0xFF2B2B33;
    static final int PANEL = 0xFF1A1A20;
    static final int EDGE = 0xFF3A3A46;
    static final int HOVER = 0xFF33333F;
    static final int SELECTED = 0xFF45455A;
    static final int TEXT = 0xFFD8D8E0;
    static final int MUTED = 0xFF8A8A96;
    static final int GOOD = 0xFF6FCF6F;
    static final int BAD = 0xFFE06060;
    static final int GOLD = 0xFFE8C060;
    static final int AQUA = 0xFF7FD4E8;
    static final int THUMB = 0xFF6E6E7E;
    static final int SLOT_BG = 0xFF11111A;
    static final int TARGET = 0xFFE8C060;

    /** A bordered panel (1px black edge around a flat fill). */
    static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // The black edge lies outside the requested rectangle, so the panel covers x-1..x+w+1.
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000);
        g.fill(x, y, x + w, y + h, BG);
    }

    /** An item slot (16x16 dark cell with a 1px border) at the top-left (x, y). */
    static void slot(GuiGraphics g, int x, int y) {
        // The 1px border makes the slot occupy 18x18 starting at (x-1, y-1).
        g.fill(x - 1, y - 1, x + 17, y + 17, EDGE);
        g.fill(x, y, x + 16, y + 16, SLOT_BG);
    }

    /** A slot with a 2px coloured outline. */
    static void slotOutlined(GuiGraphics g, int x, int y, int colour) {
        // The outline fill spans 20x20, and the 16x16 cell is painted over its centre.
        g.fill(x - 2, y - 2, x + 18, y + 18, colour);
        g.fill(x, y, x + 16, y + 16, SLOT_BG);
    }

    /** A plain 4px vertical scrollbar. */
    static void scrollbar(GuiGraphics g, int x, int y, int h, int scroll, int total, int visible) {
        g.fill(x, y, x + 4, y + h, EDGE);
        // The max(1, ...) guards avoid division by zero when total is 0 or total <= visible.
        int thumbH = Math.max(10, h * visible / Math.max(1, total));
        int max = Math.max(1, total - visible);
        int thumbY = y + (h - thumbH) * scroll / max;
        g.fill(x, thumbY, x + 4, thumbY + thumbH, THUMB);
    }

    static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Right and bottom edges are exclusive, so adjacent rows never both match one point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Truncates {@code text} so it fits {@code maxWidth} pixels, appending {@code ...}. */
    static String trim(Font font, String text, int maxWidth) {
        if (maxWidth <= 0) {
            return "";
        }
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String dots = "...";
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width(dots))) + dots;
    }

    /** Renders an item, with a count decoration only when {@code count} > 1; empty stacks are skipped. */
    static void item(GuiGraphics g, Font font, ItemStack stack, int x, int y, int count) {
        if (stack.isEmpty()) {
            return;
        }
        g.renderItem(stack, x, y);
        if (count > 1) {
            g.renderItemDecorations(font, stack, x, y, String.valueOf(count));
        }
    }

    static Font font() {
        // Reads the client font, so this is only usable on the client.
        return Minecraft.getInstance().font;
    }
}
