// Stand-in for Minecraft's Font: a fixed-width 6 px bitmap font that measures and wraps text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    static final int ADVANCE = 6;
    /** Glyphs for " " to "~", then EXTRA: 5 columns of 2 hex digits each, bit n = row n (row 7 descends). */
    private static final String GLYPHS = ""
            + "000000000000005f00000003000300147f147f14242a7f2a12231308646236495522500000030000001c2241000041221c00"
            + "14083e081408083e080800806000000808080808000040000060100804033e5149453e00427f400042615149462141454b31"
            + "1814127f1027454545393c4a49493001710905033649494936064949291e0000240000008064000008142241001414141414"
            + "004122140802015109063e415d551e7e0909097e7f494949363e414141227f4141413e7f494949417f090909013e4149497a"
            + "7f0808087f00417f41002040413f017f081422417f404040407f020c027f7f0408107f3e4141413e7f090909063e4151215e"
            + "7f09192946464949493101017f01013f4040403f1f2040201f3f4038403f631408146303047804036151494543007f414100"
            + "03040810600041417f0004020102048080808080000102000020545454787f484444383844444420384444487f3854545418"
            + "087e09010218a4a4a47c7f0804047800447d40004080847d007f1028440000417f40007c041804787c080404783844444438"
            + "fc2424241818242424fc7c080404084854545424043f4440203c4040207c1c2040201c3c4030403c44281028441ca0a0a07c"
            + "4464544c44000836410000007f00000041360800080408100820383e3820020e3e0e02";
    private static final String EXTRA = "\u25B2\u25BC";
    /** Drawn for any character without a glyph. */
    private static final int[] BOX = {0x7F, 0x41, 0x41, 0x41, 0x7F};

    public final int lineHeight = 9;

    /** The pixel column {@code col} (0-4) of a character's glyph. */
    static int column(char c, int col) {
        int index = c >= ' ' && c <= '~' ? c - ' ' : EXTRA.indexOf(c) < 0 ? -1 : 95 + EXTRA.indexOf(c);
        if (index < 0) return BOX[col];
        int at = (index * 5 + col) * 2;
        return Integer.parseInt(GLYPHS, at, at + 2, 16);
    }

    public int width(String text) {
        // Every character counts 6 px, § formatting codes included, while Minecraft's Font gives
        // those codes no width and uses each glyph's own advance.
        return text.length() * ADVANCE;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} that fits in {@code maxWidth} pixels. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / ADVANCE)));
    }

    /** Wraps the text at spaces into lines no wider than {@code maxWidth}; a word too wide alone is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        String all = text.getString();
        // Only each character's colour survives the split; bold, italic, click and other style are
        // lost, while Minecraft's split lines keep the full style.
        int[] colours = new int[all.length()];
        Arrays.fill(colours, -1);
        if (text instanceof MutableComponent component) {
            int[] at = {0};
            component.visit(Style.EMPTY, (style, part) -> {
                Integer rgb = style.getColor();
                Arrays.fill(colours, at[0], at[0] + part.length(), rgb == null ? -1 : rgb);
                at[0] += part.length();
            });
        }
        int perLine = Math.max(1, maxWidth / ADVANCE);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start <= all.length()) {
            int end = all.indexOf('\n', start);
            if (end < 0) end = all.length();
            int from = start;
            do {
                int cut = end;
                int next = end;
                if (end - from > perLine) {
                    int space = all.lastIndexOf(' ', from + perLine);
                    cut = space > from ? space : from + perLine;
                    next = space > from ? space + 1 : cut;
                }
                lines.add(new FormattedCharSequence(all.substring(from, cut), Arrays.copyOfRange(colours, from, cut)));
                from = next;
            } while (from < end);
            start = end + 1;
        }
        return lines;
    }
}
