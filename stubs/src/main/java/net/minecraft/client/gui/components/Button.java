// Stand-in for Minecraft's Button: a clickable labelled widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    /** Enter, keypad Enter or Space presses the button (the screen sends keys only to the focused one). */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The keys match Minecraft's, but this stub plays no click sound on a key press.
        if (!active || !visible || keyCode != 257 && keyCode != 335 && keyCode != 32) return false;
        onPress();
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        boolean lit = active && (isHovered || isFocused());
        g.fill(x, y, x + width, y + height, lit ? 0xFFFFFFFF : 0xFF000000);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? (lit ? 0xFF8080A0 : 0xFF6A6A6A) : 0xFF2E2E2E);
        Font font = Minecraft.getInstance().font;
        Component label = getMessage();
        int colour = active ? 0xFFFFFFFF : 0xFFA0A0A0;
        int textY = y + (height - 8) / 2;
        // Minecraft scrolls a label that is too wide back and forth inside the button, but this
        // stub cuts it at the right edge.
        if (font.width(label) <= width - 4) {
            g.drawString(font, label, x + (width - font.width(label)) / 2, textY, colour, true);
        } else {
            // Too long a label is cut at the right edge rather than overflowing the button.
            g.drawString(font, font.plainSubstrByWidth(label.getString(), width - 4), x + 2, textY, colour, true);
        }
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
