// Stand-in for Minecraft's EditBox: a one-line text field with a filter, length limit, responder and hint; typing goes at the end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    @Nullable private Consumer<String> responder;
    @Nullable private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text when the filter takes it, cut to the length limit. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    /** Takes the new text only when the filter does, as typing into the game's box. */
    private void edit(String next) {
        if (!filter.test(next)) return;
        value = next;
        changed();
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused()) return false;
        // Control characters and the formatting sign are not text.
        if (c < ' ' || c == 127 || c == '\u00A7') return false;
        if (value.length() < maxLength) edit(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // This stub handles only Backspace, which removes the last character, while Minecraft's
        // box also handles arrows, Delete, Home, End and copy or paste shortcuts, and edits at the
        // cursor.
        if (!visible || !isFocused() || keyCode != 259) return false;
        // Backspace.
        if (!value.isEmpty()) edit(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int textX = x + 4, textY = y + (height - 8) / 2;
        if (value.isEmpty() && !isFocused() && hint != null) {
            if (font.width(hint) <= width - 8) {
                g.drawString(font, hint, textX, textY, 0xFF707070, false);
            } else {
                Integer rgb = hint.getStyle().getColor();
                g.drawString(font, font.plainSubstrByWidth(hint.getString(), width - 8), textX, textY,
                        rgb == null ? 0xFF707070 : 0xFF000000 | rgb, false);
            }
        } else {
            // Text wider than the box shows its end, where typing goes.
            String shown = value;
            while (font.width(shown) > width - 8) shown = shown.substring(1);
            g.drawString(font, shown, textX, textY, 0xFFE0E0E0, true);
            // This stub draws the cursor on every frame, while Minecraft's blinks.
            if (isFocused()) {
                int cursorX = textX + font.width(shown);
                g.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
            }
        }
    }
}
