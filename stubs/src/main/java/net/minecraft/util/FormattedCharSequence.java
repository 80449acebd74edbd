// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text, as Font.split gives it.
package net.minecraft.util;

/** {@code colours[i]} is the RGB style colour of character i, or -1 where the drawing colour applies. */
public record FormattedCharSequence(String text, int[] colours) {
}
