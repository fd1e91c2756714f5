// Stand-in for Minecraft's OptionsList: header lines, pairs of small widgets and big rows, laid out
// down the screen in the order they are added. Written for this mod's stand-in host.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * Widgets go straight to the screen unscrolled, unlike Minecraft's scrolling list.
 */
public class OptionsList {
    private static final int ROW_HEIGHT = 25;
    private final int width;
    private final Consumer<AbstractWidget> sink;
    private int nextY;

    public OptionsList(int width, int top, Consumer<AbstractWidget> sink) {
        this.width = width;
        this.nextY = top;
        this.sink = sink;
    }

    public int bottom() {
        return nextY;
    }

    public void addHeader(Component text) {
        sink.accept(new StringWidget(width / 2 - 155, nextY + 6, 310, text));
        nextY += 20;
    }

    public void addSmall(List<AbstractWidget> widgets) {
        for (int i = 0; i < widgets.size(); i++) place(widgets.get(i), width / 2 - 155 + i * 160);
        nextY += ROW_HEIGHT;
    }

    public void addBig(AbstractWidget widget) {
        place(widget, width / 2 - widget.getWidth() / 2);
        nextY += ROW_HEIGHT;
    }

    private void place(AbstractWidget widget, int x) {
        widget.setX(x);
        widget.setY(nextY);
        sink.accept(widget);
    }
}
