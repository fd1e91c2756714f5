// Stand-in for Minecraft's Font: every glyph is 6 pixels wide and a line 9 high.
// Written for this mod's stand-in host.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        // The game measures each glyph, so widths differ there.
        return text.codePointCount(0, text.length()) * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
