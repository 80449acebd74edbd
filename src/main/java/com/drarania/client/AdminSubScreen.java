/*
 * Base for editor windows that float over an AdminScreen. Subclasses give a preferred size and
 * call setupPanel from init to centre a panel clamped to the screen. onResult sends a success back
 * to the parent with a status line, while a failure stays on this window as an error that
 * drawError shows for six seconds. Closing always returns to the parent screen.
 */
package com.drarania.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Shared frame for the editor windows */
abstract class AdminSubScreen extends Screen implements EditorPart {
    protected final AdminScreen parent;
    protected int left;
    protected int top;
    protected int panelW;
    protected int panelH;
    @Nullable
    private Component error;
    private long errorUntil;

    protected AdminSubScreen(AdminScreen parent, Component title) {
        super(title);
        this.parent = parent;
    }

    @Override
    public AdminScreen admin() {
        return parent;
    }

    /** Preferred size for the window; clamped to the screen */
    protected abstract int preferredWidth();

    protected abstract int preferredHeight();

    /**
     * Keeps a 4-pixel margin on each side: on a screen 180 pixels high, a preferred height of 204
     * becomes 172 and top becomes 4.
     */
    protected void setupPanel() {
        panelW = Math.min(preferredWidth(), width - 8);
        panelH = Math.min(preferredHeight(), height - 8);
        left = (width - panelW) / 2;
        top = (height - panelH) / 2;
    }

    /** Success goes back to the parent screen, failure shows the message here */
    void onResult(boolean success, Component message) {
        if (success) {
            parent.showStatus(true, message);
            if (minecraft != null) minecraft.setScreen(parent);
        } else showError(message);
    }

    protected void showError(Component message) {
        error = message;
        // The expiry is wall-clock time checked on every frame, so a newer error replaces the old
        // one and restarts the six seconds.
        errorUntil = System.currentTimeMillis() + 6000;
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        Ui.panel(g, left, top, panelW, panelH);
        g.drawString(font, title, left + 8, top + 8, Ui.GOLD, false);
    }

    protected void drawError(GuiGraphics g, int y) {
        if (error == null || System.currentTimeMillis() > errorUntil) return;
        // Trimmed to the panel width less 12 pixels of margin, then centred horizontally.
        String text = Ui.trim(font, error.getString(), panelW - 12);
        g.drawString(font, text, left + (panelW - font.width(text)) / 2, y, Ui.BAD, false);
    }

    /**
     * Registry id of the stack's item alone; count and other stack data play no part.
     */
    protected static String idOf(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
