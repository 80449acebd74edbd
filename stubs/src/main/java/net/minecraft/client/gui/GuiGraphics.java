// Stand-in for Minecraft's GuiGraphics: draws fills, bitmap text, placeholder items and tooltips into an image.
package net.minecraft.client.gui;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;

public class GuiGraphics {
    private final BufferedImage image;

    /** Draws onto {@code image}, one image pixel per GUI pixel. */
    public GuiGraphics(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage image() {
        return image;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    /** Fills the rectangle from (x1, y1) up to but not including (x2, y2), blending by the colour's alpha. */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        int alpha = argb >>> 24;
        if (alpha == 0) return;
        int left = Math.max(0, Math.min(x1, x2)), right = Math.min(image.getWidth(), Math.max(x1, x2));
        int top = Math.max(0, Math.min(y1, y2)), bottom = Math.min(image.getHeight(), Math.max(y1, y2));
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int old = image.getRGB(x, y);
                int mixed = 0xFF000000;
                for (int shift = 0; shift < 24; shift += 8) {
                    int src = argb >> shift & 0xFF;
                    int dst = old >> shift & 0xFF;
                    mixed |= (src * alpha + dst * (255 - alpha)) / 255 << shift;
                }
                image.setRGB(x, y, mixed);
            }
        }
    }

    /** Draws the text and returns the x where it ends. */
    public int drawString(Font font, String text, int x, int y, int argb, boolean shadow) {
        int[] colours = new int[text.length()];
        Arrays.fill(colours, -1);
        return drawString(font, new FormattedCharSequence(text, colours), x, y, argb, shadow);
    }

    /** Each part of the component is drawn in its style colour where it has one. */
    public int drawString(Font font, Component text, int x, int y, int argb, boolean shadow) {
        List<FormattedCharSequence> line = new ArrayList<>();
        ((MutableComponent) text).visit(Style.EMPTY, (style, part) -> {
            int[] colours = new int[part.length()];
            Arrays.fill(colours, style.getColor() == null ? -1 : style.getColor());
            line.add(new FormattedCharSequence(part, colours));
        });
        int end = x;
        for (FormattedCharSequence part : line) {
            end = drawString(font, part, end, y, argb, shadow);
        }
        return end;
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        return text(text, x, y, argb, shadow);
    }

    private int text(FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        // A colour given without alpha, as style colours are, draws opaque.
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        String chars = text.text();
        for (int i = 0; i < chars.length(); i++) {
            int colour = text.colours()[i] < 0 ? argb : argb & 0xFF000000 | text.colours()[i];
            if (shadow) {
                glyph(chars.charAt(i), x + i * 6 + 1, y + 1, colour & 0xFF000000 | (colour & 0xFCFCFC) >> 2);
            }
            glyph(chars.charAt(i), x + i * 6, y, colour);
        }
        return x + chars.length() * Font.ADVANCE;
    }

    private void glyph(char c, int x, int y, int argb) {
        for (int col = 0; col < 5; col++) {
            int bits = Font.column(c, col);
            for (int row = 0; row < 8; row++) {
                if ((bits >> row & 1) != 0) fill(x + col, y + row, x + col + 1, y + row + 1, argb);
            }
        }
    }

    /** A flat 16x16 square coloured by the item's id, with the first letter of its name. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        int hash = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().hashCode();
        fill(x, y, x + 16, y + 16, Color.HSBtoRGB((hash & 0xFFF) / 4096f, 0.55f, 0.7f));
        String name = stack.getHoverName().getString();
        if (!name.isEmpty()) {
            String letter = String.valueOf(Character.toUpperCase(name.charAt(0)));
            text(new FormattedCharSequence(letter, new int[] {-1}), x + 5, y + 2, 0xFFFFFFFF, true);
        }
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** The count, or {@code text} when given, at the slot's bottom right. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String text) {
        // Only the count or label is drawn; Minecraft also draws the durability bar and the
        // cooldown overlay here.
        if (stack.isEmpty() || text == null && stack.getCount() <= 1) return;
        String label = text != null ? text : String.valueOf(stack.getCount());
        drawString(font, label, x + 17 - font.width(label), y + 9, 0xFFFFFFFF, true);
    }

    /** The item's name and one line per enchantment, in a box beside the mouse that stays on screen. */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        if (stack.isEmpty()) return;
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        addEnchantments(lines, stack.get(DataComponents.ENCHANTMENTS));
        addEnchantments(lines, stack.get(DataComponents.STORED_ENCHANTMENTS));
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() * 10 - 2;
        int x = mouseX + 12 + w + 4 > guiWidth() ? Math.max(4, mouseX - 16 - w) : mouseX + 12;
        int y = Math.max(4, Math.min(mouseY - 12, guiHeight() - h - 4));
        fill(x - 4, y - 4, x + w + 4, y + h + 4, 0xF0100010);
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xFF4A2A8A);
        fill(x - 2, y - 2, x + w + 2, y + h + 2, 0xF0100010);
        // Lines sit a uniform 10 px apart, whereas Minecraft adds a 2 px gap after the first line
        // of a tooltip.
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        }
    }

    private static void addEnchantments(List<Component> lines, @Nullable ItemEnchantments enchantments) {
        if (enchantments == null) return;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            lines.add(Enchantment.getFullname(entry.getKey(), entry.getIntValue()));
        }
    }
}
