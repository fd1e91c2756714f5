// Stand-in for Minecraft's ChatFormatting: colours and styles, written for this mod's stand-in host.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED(0xAA0000), GREEN(0x55FF55), RED(0xFF5555), YELLOW(0xFFFF55), WHITE(0xFFFFFF),
    /**
     * Formats hold -1 here; the game stores null for them.
     */
    GRAY(0xAAAAAA), DARK_GRAY(0x555555), STRIKETHROUGH(-1);

    public final int color;

    ChatFormatting(int color) {
        this.color = color;
    }
}
