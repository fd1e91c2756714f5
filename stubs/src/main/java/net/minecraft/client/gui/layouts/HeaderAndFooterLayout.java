// Stand-in for Minecraft's HeaderAndFooterLayout: a title header and footer 33 pixels high with the
// contents between them. Written for this mod's stand-in host.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The contents are never moved here, unlike Minecraft, which centres them between the two bands.
 */
public class HeaderAndFooterLayout {
    private static final int BAND = 33;
    private final Screen screen;
    private final List<AbstractWidget> header = new ArrayList<>();
    private final List<AbstractWidget> contents = new ArrayList<>();
    private final List<AbstractWidget> footer = new ArrayList<>();

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
    }

    public void addTitleHeader(Component title, Font font) {
        header.add(new StringWidget(0, 0, font.width(title), title));
    }

    public <T extends AbstractWidget> T addToContents(T widget) {
        contents.add(widget);
        return widget;
    }

    public <T extends AbstractWidget> T addToFooter(T widget) {
        footer.add(widget);
        return widget;
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        header.forEach(visitor);
        contents.forEach(visitor);
        footer.forEach(visitor);
    }

    public int getHeaderHeight() {
        return BAND;
    }

    public int getContentHeight() {
        return screen.height - 2 * BAND;
    }

    /** Centres the header and footer widgets in their bands. */
    public void arrangeElements() {
        for (AbstractWidget widget : header) {
            widget.setX(screen.width / 2 - widget.getWidth() / 2);
            widget.setY((BAND - widget.getHeight()) / 2);
        }
        for (AbstractWidget widget : footer) {
            widget.setX(screen.width / 2 - widget.getWidth() / 2);
            widget.setY(screen.height - BAND + (BAND - widget.getHeight()) / 2);
        }
    }
}
