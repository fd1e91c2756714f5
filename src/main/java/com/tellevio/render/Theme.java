package com.tellevio.render;

/** Visual constants for the vanilla-stock-style offer panel. No widgets — just static drawing. */
public final class Theme {
    public static final int ROW_HEIGHT = 15;
    public static final int HEADER_HEIGHT = 9;

    /** Item icon edge length in pixels. */
    public static final int ICON = 13;
    public static final int PADDING = 3;
    public static final int GAP = 2;
    /** Space between columns in multi-column layouts. */
    public static final int COLUMN_GAP = 6;

    /** "→" arrow glyph width. */
    public static final int ARROW_WIDTH = 9;

    /** Scale of in-row text. */
    public static final float SCALE_TEXT = 0.8f;
    /** Scale of in-row item icons. */
    public static final float SCALE_ICON = 0.8f;

    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_DIM = 0xFF7F7F7F;
    public static final int ARROW = 0xFFAAAAAA;
    public static final int MORE_HINT = 0xFFAAAAAA;

    /** Length of the fade-in when the HUD appears for a new merchant. */
    public static final long FADE_MS = 150;

    private Theme() {
    }

    /**
     * Scales the alpha channel of an ARGB color by {@code multiplier} (0..1). {@code argb} must carry
     * a real alpha — a zero alpha would clear the color instead of scaling it.
     */
    public static int withAlpha(int argb, float multiplier) {
        // The existing alpha byte is multiplied: 0xFF at 0.5 gives 127, so a colour with zero
        // alpha stays invisible.
        int alpha = (int) (((argb >>> 24) & 0xFF) * Math.clamp(multiplier, 0.0f, 1.0f));
        // The RGB bits pass through unchanged; only the top byte is replaced.
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }
}
