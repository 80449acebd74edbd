// Stand-in for Minecraft's EditBox: a one-line text field with a cursor, filter, length limit, responder and hint.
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
    private int cursor;
    /** The first character shown, so the cursor stays inside the box. */
    private int displayPos;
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
            cursor = Math.min(cursor, maxLength);
            changed();
        }
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text when the filter takes it, cut to the length limit, with the cursor at the end. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    /** Puts {@code text} at the cursor, as much of it as the length limit leaves room for. */
    private void insert(String text) {
        String cut = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        String next = value.substring(0, cursor) + cut + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next;
        cursor += cut.length();
        changed();
    }

    /** Deletes the characters between the cursor and {@code cursor + offset}. */
    private void delete(int offset) {
        int from = Math.max(0, Math.min(cursor, cursor + offset));
        int to = Math.min(value.length(), Math.max(cursor, cursor + offset));
        if (from == to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = from;
        changed();
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused()) return false;
        // Control characters and the formatting sign are not text.
        if (c < ' ' || c == 127 || c == '\u00A7') return false;
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) return false;
        switch (keyCode) {
            case 259 -> delete(-1); // backspace
            case 261 -> delete(1); // delete
            case 262 -> cursor = Math.min(value.length(), cursor + 1); // right
            case 263 -> cursor = Math.max(0, cursor - 1); // left
            case 268 -> cursor = 0; // home
            case 269 -> cursor = value.length(); // end
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Moves {@link #displayPos} the least that keeps the cursor in view without leaving room unused at the end. */
    private void scroll() {
        int room = Math.max(1, (width - 8) / font.width(" "));
        int latest = Math.min(cursor, value.length() - room);
        displayPos = Math.max(0, Math.max(cursor - room, Math.min(displayPos, latest)));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        scroll();
        int offset = Math.max(0, (int) mouseX - getX() - 4);
        int chars = font.plainSubstrByWidth(value.substring(displayPos), offset).length();
        cursor = displayPos + chars;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int textX = x + 4, textY = y + (height - 8) / 2;
        scroll();
        if (value.isEmpty() && !isFocused() && hint != null) {
            if (font.width(hint) <= width - 8) {
                g.drawString(font, hint, textX, textY, 0xFF707070, false);
            } else {
                Integer rgb = hint.getStyle().getColor();
                g.drawString(font, font.plainSubstrByWidth(hint.getString(), width - 8), textX, textY,
                        rgb == null ? 0xFF707070 : 0xFF000000 | rgb, false);
            }
        } else {
            String shown = font.plainSubstrByWidth(value.substring(displayPos), width - 8);
            g.drawString(font, shown, textX, textY, 0xFFE0E0E0, true);
        }
        if (isFocused()) {
            int cursorX = textX + font.width(value.substring(displayPos, cursor)) - 1;
            g.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
