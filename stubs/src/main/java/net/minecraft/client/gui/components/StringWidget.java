// Stand-in for Minecraft's StringWidget: a line of text that takes no input.
// Written for this mod's stand-in host.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    public StringWidget(int x, int y, int width, Component message) {
        super(x, y, width, 9, message);
        active = false;
    }
}
