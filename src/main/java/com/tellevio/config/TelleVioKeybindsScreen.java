/*
 * Shows a scrolling list with one row for each of the three key bindings, each row holding a
 * rebind button and a reset button. Clicking a rebind button stores that mapping in selectedKey,
 * and the next mouse click or key press on the screen becomes its binding, with Escape clearing
 * it. After every change, KeyMapping.resetMapping rebuilds the game's key lookup, and refreshAll
 * recolours every row for selection and collisions. The game options are saved when the screen
 * closes, and then the previous screen is shown again.
 */
package com.tellevio.config;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * A dedicated keybind page, following vanilla's controls-screen behaviour.
 */
public final class TelleVioKeybindsScreen extends Screen {
    /**
     * Top edge of the list; its height also leaves 33 pixels at the bottom for the footer.
     */
    private static final int LIST_TOP = 40;

    private final Screen lastScreen;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);

    private BindingList bindingList;
    private KeyMapping selectedKey;
    private long lastKeySelection;

    public TelleVioKeybindsScreen(Screen lastScreen) {
        super(Component.translatable("offersplus.keybinds.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Each row is 24 pixels high, which gives room for the 20-pixel buttons.
        bindingList = new BindingList(Minecraft.getInstance(), width, height - LIST_TOP - 33, LIST_TOP, 24);

        layout.addTitleHeader(title, font);
        layout.addToContents(bindingList);
        layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
        // Run once after the widgets are added so the list is sized between header and footer from
        // the start.
        repositionElements();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        // Fits the list into the space the layout leaves between its header and footer.
        bindingList.updateSize(width, layout);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // While a binding waits for input, any mouse button becomes its key, and the click is
        // consumed so it cannot also press a widget.
        if (selectedKey != null) {
            selectedKey.setKey(InputConstants.Type.MOUSE.getOrCreate(event.button()));
            selectedKey = null;
            KeyMapping.resetMapping();
            bindingList.refreshAll();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (selectedKey != null) {
            // Escape unbinds instead of closing the screen, because the event is consumed here
            // before super.keyPressed can handle it.
            if (event.key() == InputConstants.KEY_ESCAPE) {
                selectedKey.setKey(InputConstants.UNKNOWN);
            } else {
                selectedKey.setKey(InputConstants.getKey(event));
            }

            selectedKey = null;
            lastKeySelection = System.currentTimeMillis();
            // Rebuilds the game's lookup from key to mapping so the new key takes effect
            // immediately.
            KeyMapping.resetMapping();
            bindingList.refreshAll();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Key bindings are stored in the game options, so saving them here persists the changes
        // before returning.
        Minecraft.getInstance().options.save();
        minecraft.gui.setScreen(lastScreen);
    }

    /**
     * Only marks the mapping as waiting; the refresh redraws its button with brackets, and the
     * next input event assigns the key.
     */
    private void selectKey(KeyMapping mapping) {
        selectedKey = mapping;
        lastKeySelection = System.currentTimeMillis();
        bindingList.refreshAll();
    }

    /** Restores the binding's default key. */
    private void resetKey(KeyMapping mapping) {
        mapping.setKey(mapping.getDefaultKey());
        KeyMapping.resetMapping();
        bindingList.refreshAll();
    }

    /** Whether another binding uses the same key. */
    private static boolean hasCollision(KeyMapping key) {
        // An unbound mapping never counts as a collision, even when others are unbound too.
        if (key.isUnbound()) {
            return false;
        }
        // Checks against every registered mapping in the game, not just this list's three, using
        // KeyMapping.same to compare the bound keys.
        for (KeyMapping other : Minecraft.getInstance().options.keyMappings) {
            if (other != key && other.same(key)) {
                return true;
            }
        }
        return false;
    }

    /** Scrolling list with one row per binding. */
    private final class BindingList extends ContainerObjectSelectionList<BindingList.Row> {
        BindingList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
            super(minecraft, width, height, y, itemHeight);
            // The list holds exactly these three bindings, in this order.
            addEntry(new Row(Keybinds.TOGGLE));
            addEntry(new Row(Keybinds.HOLD_TO_SHOW));
            addEntry(new Row(Keybinds.STICKY));
        }

        void refreshAll() {
            for (Row row : children()) {
                row.refresh();
            }
        }

        @Override
        public int getRowWidth() {
            // Fixed row width in pixels, wide enough for the name on the left and both buttons on
            // the right.
            return 340;
        }

        private final class Row extends ContainerObjectSelectionList.Entry<Row> {
            private final KeyMapping mapping;
            private final Component name;
            private final Button changeButton;
            private final Button resetButton;

            private boolean collision;

            Row(KeyMapping mapping) {
                this.mapping = mapping;
                name = Component.translatable(mapping.getName());

                changeButton = Button
                        .builder(name, button -> selectKey(mapping))
                        .bounds(0, 0, 75, 20)
                        .build();
                changeButton.setTooltip(Tooltip.create(Component.translatable(mapping.getName() + ".tooltip")));

                resetButton = Button
                        .builder(Component.translatable("controls.reset"), button -> resetKey(mapping))
                        .bounds(0, 0, 50, 20)
                        .build();

                refresh();
            }

            void refresh() {
                // Recomputed on every refresh; since every change calls refreshAll, a collision
                // appears or clears on all rows together.
                collision = TelleVioKeybindsScreen.hasCollision(mapping);
                boolean selected = selectedKey == mapping;

                // The button label is the key's display name. White while waiting for input, red on
                // a collision, and otherwise the default style.
                Component keyName = mapping.getTranslatedKeyMessage();
                changeButton.setMessage(selected ? keyName.copy().withStyle(ChatFormatting.WHITE)
                        : collision ? keyName.copy().withStyle(ChatFormatting.RED) : keyName);
                // When selected, the label is wrapped in "[ ]", and the yellow style on the copy
                // replaces the white set just above.
                if (selected) {
                    changeButton.setMessage(Component.literal("[ ")
                            .append(changeButton.getMessage().copy().withStyle(ChatFormatting.YELLOW))
                            .append(Component.literal(" ]"))
                            .withStyle(ChatFormatting.YELLOW));
                }

                // Reset is disabled while the mapping is already on its default key.
                resetButton.active = !mapping.isDefault();
            }

            @Override
            public List<? extends GuiEventListener> children() {
                // Both buttons are exposed so the list passes clicks and focus to them.
                return List.of(changeButton, resetButton);
            }

            @Override
            public List<? extends NarratableEntry> narratables() {
                return List.of(changeButton, resetButton);
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
                int labelX = getContentX();
                // Centres one line of text vertically within the row.
                int labelY = getContentY() + getContentHeight() / 2 - font.lineHeight / 2;
                graphics.text(font, name, labelX, labelY, 0xFFFFFFFF, false);

                // The rebind button spans 130 to 55 pixels from the right edge and reset spans the
                // last 50, leaving a 5-pixel gap. Positions are set on every frame because the row
                // moves as the list scrolls.
                changeButton.setX(getContentRight() - 130);
                changeButton.setY(getContentY());
                changeButton.extractRenderState(graphics, mouseX, mouseY, delta);

                resetButton.setX(getContentRight() - 50);
                resetButton.setY(getContentY());
                resetButton.extractRenderState(graphics, mouseX, mouseY, delta);

                if (collision) {
                    // Red notch marking a conflicting binding.
                    int x0 = changeButton.getX() - 6;
                    // The notch is 3 pixels wide and ends 3 pixels left of the rebind button,
                    // inset 2 pixels top and bottom.
                    int x1 = changeButton.getX() - 3;
                    int y0 = getContentY() + 2;
                    int y1 = getContentY() + getContentHeight() - 2;
                    graphics.fill(x0, y0, x1, y1, 0xFFFF5555);
                }
            }
        }
    }
}
