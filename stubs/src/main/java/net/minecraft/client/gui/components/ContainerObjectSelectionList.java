// Stand-in for Minecraft's ContainerObjectSelectionList: rows of a fixed height, each given its
// content box when drawn, whose child widgets take the clicks. Written for this mod's stand-in host.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Lays out every row in one column with no scrolling, so rows past the list's height are still
 * placed and drawn, unlike Minecraft's list, which scrolls and clips them.
 */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();

    protected ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public List<E> children() {
        return entries;
    }

    public int getRowWidth() {
        return 220;
    }

    public void updateSize(int width, HeaderAndFooterLayout layout) {
        this.width = width;
        this.height = layout.getContentHeight();
        this.y = layout.getHeaderHeight();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int left = x + width / 2 - getRowWidth() / 2;
        for (int i = 0; i < entries.size(); i++) {
            E entry = entries.get(i);
            entry.contentX = left;
            entry.contentY = y + 4 + i * itemHeight;
            entry.contentWidth = getRowWidth();
            entry.contentHeight = itemHeight - 4;
            boolean hovered = mouseX >= left && mouseX < left + getRowWidth()
                    && mouseY >= entry.contentY && mouseY < entry.contentY + itemHeight;
            entry.extractContent(graphics, mouseX, mouseY, hovered, delta);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any child of any row may take the click, wherever the pointer is, unlike Minecraft,
        // which hands the click only to the row under the pointer.
        for (E entry : entries) {
            for (GuiEventListener child : entry.children()) {
                if (child.mouseClicked(event, doubleClick)) return true;
            }
        }
        return false;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        int contentX;
        int contentY;
        int contentWidth;
        int contentHeight;

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta);

        public int getContentX() {
            return contentX;
        }

        public int getContentY() {
            return contentY;
        }

        public int getContentHeight() {
            return contentHeight;
        }

        public int getContentRight() {
            return contentX + contentWidth;
        }
    }
}
