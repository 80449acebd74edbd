package com.drarania.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * The player's hotbar and backpack drawn as one selectable grid.
 */
final class InventoryPicker {
    /**
     * 9 columns of 18 px make 162; 3 main rows plus a 4 px gap plus the hotbar row make 3*18 + 4 +
     * 18 = 76.
     */
    static final int WIDTH = 162;
    static final int HEIGHT = 76;

    private int x;
    private int y;

    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Display order is awkward: inventory index 0–8 is the hotbar and belongs on the {@code bottom} row. */
    private static ItemStack stackIn(int slot) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return ItemStack.EMPTY;
        }
        NonNullList<ItemStack> items = mc.player.getInventory().items;
        // Out-of-range slots, including -1 from slotAt, read as empty instead of throwing.
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    private int slotX(int slot) {
        // The +1 insets the 16 px icon in its 18 px cell, e.g. slot 10 lands at x + 19.
        return x + 1 + (slot % 9) * 18;
    }

    private int slotY(int slot) {
        // 0–8 hotbar (bottom row, separated), 9–35 main (top rows).
        return slot < 9 ? y + 1 + 3 * 18 + 4 : y + 1 + (slot / 9 - 1) * 18;
    }

    /** Draws the grid; {@code marked} slots get the accent ring (the ones already chosen). */
    void draw(GuiGraphics g, Font font, int mouseX, int mouseY, int... marked) {
        // Only the 36 hotbar and main slots; armour and offhand are not part of the grid.
        for (int slot = 0; slot < 36; slot++) {
            int sx = slotX(slot);
            int sy = slotY(slot);
            boolean isMarked = false;
            // An empty or repeated marked list is harmless; any match sets the ring.
            for (int m : marked) {
                if (m == slot) {
                    isMarked = true;
                }
            }
            if (isMarked) {
                Ui.slotOutlined(g, sx, sy, Ui.TARGET);
            } else {
                Ui.slot(g, sx, sy);
            }
            if (Ui.inside(mouseX, mouseY, sx, sy, 16, 16)) {
                // The hover shade goes down before the item so the icon stays visible over it.
                g.fill(sx, sy, sx + 16, sy + 16, Ui.HOVER);
            }
            ItemStack stack = stackIn(slot);
            if (!stack.isEmpty()) {
                g.renderItem(stack, sx, sy);
                g.renderItemDecorations(font, stack, sx, sy);
            }
        }
    }

    /** The slot under the cursor, or -1. */
    int slotAt(double mouseX, double mouseY) {
        // Cells do not overlap, so the first hit is the only one.
        for (int slot = 0; slot < 36; slot++) {
            if (Ui.inside(mouseX, mouseY, slotX(slot), slotY(slot), 16, 16)) {
                return slot;
            }
        }
        return -1;
    }

    ItemStack stackAt(int slot) {
        return stackIn(slot);
    }

    /** Tooltip for the slot under the cursor. Returns whether one was drawn. */
    boolean drawTooltip(GuiGraphics g, Font font, int mouseX, int mouseY) {
        int slot = slotAt(mouseX, mouseY);
        if (slot < 0) {
            return false;
        }
        ItemStack stack = stackIn(slot);
        if (stack.isEmpty()) {
            return false;
        }
        g.renderTooltip(font, stack, mouseX, mouseY);
        return true;
    }
}
