// Stand-in for Minecraft 26.1: chat colours and formats.
package net.minecraft;

public enum ChatFormatting {
    YELLOW(0xFFFF55), AQUA(0x55FFFF), WHITE(0xFFFFFF), DARK_GRAY(0x555555), RED(0xFF5555), BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
