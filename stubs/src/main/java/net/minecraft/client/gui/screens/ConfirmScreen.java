// Stand-in for Minecraft's ConfirmScreen: a yes/no question that hands the answer to a callback.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Unlike Minecraft's ConfirmScreen, this stub has no setDelay, so both buttons work from the
 * moment the screen opens.
 */
public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;
    private final Component message;
    private List<FormattedCharSequence> lines = List.of();

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        lines = font.split(message, width - 50);
        int y = Math.min(height - 30, 100 + lines.size() * font.lineHeight);
        addRenderableWidget(Button.builder(Component.translatable("gui.yes"), b -> callback.accept(true))
                .bounds(width / 2 - 105, y, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.no"), b -> callback.accept(false))
                .bounds(width / 2 + 5, y, 100, 20).build());
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape answers no rather than just closing, so the caller always hears back.
        if (keyCode == 256) {
            callback.accept(false);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, title, (width - font.width(title)) / 2, 70, 0xFFFFFFFF, true);
        int y = 90;
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, (width - font.width(line.text())) / 2, y, 0xFFFFFFFF, true);
            y += font.lineHeight;
        }
    }
}
