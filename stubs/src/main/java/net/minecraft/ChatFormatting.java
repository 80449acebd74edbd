// Stand-in for Minecraft's ChatFormatting: the named chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    RED(0xFF5555),
    GOLD(0xFFAA00),
    WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
