/*
 * Lets the player place the HUD panel by dragging a mock-up of it, storing the result as a corner
 * anchor plus X/Y offsets on the shared ModConfig. Rendering and the mouse handlers each recompute
 * the same geometry in scaled units (screen size divided by config.scale, preview size,
 * anchorX/anchorY), so the hit test matches what is drawn. A left click inside the preview starts
 * a drag, and each drag event rewrites anchor and offsets on the live config, which the next frame
 * draws from. Nothing is saved until onClose, which the Done button also goes through.
 */
package com.tellevio.config;

import com.tellevio.TelleVioClient;
import com.tellevio.render.TelleVioRenderer;
import com.tellevio.render.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2f;

/**
 * Drag the panel preview to set where the HUD is anchored and offset.
 */
public final class PositionEditorScreen extends Screen {

    /** Preview panel size, in scaled units. */
    private static final int PREVIEW_WIDTH = 190;
    /**
     * These counts only shape the mock-up: they feed previewHeight and the number of placeholder
     * bars drawn in drawPreview.
     */
    private static final int PREVIEW_ROWS = 5;
    private static final int HEADER_LINES = 2;

    private final Screen lastScreen;
    /**
     * Set by a left press inside the preview and cleared on left release; it gates mouseDragged
     * and turns the outline green-tinted while true.
     */
    private boolean dragging;
    /**
     * Pointer distance from the preview's top-left corner at the press, in scaled units, kept so
     * the panel moves with the grab point instead of jumping its corner under the cursor.
     */
    private double dragDX;
    private double dragDY;

    public PositionEditorScreen(Screen lastScreen) {
        super(Component.translatable("offersplus.position.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        ModConfig config = ModConfig.get();
        addRenderableWidget(Button.builder(Component.translatable("offersplus.position.reset"), button -> {
                    // Reset changes the live config only; like drag changes, it reaches disk when
                    // the screen closes.
                    config.anchor = ModConfig.Anchor.TOP_LEFT;
                    config.offsetX = 4;
                    config.offsetY = 4;
                })
                .bounds(this.width / 2 - 110, this.height - 28, 100, 20)
                .build());
        addRenderableWidget(Button.builder(
                CommonComponents.GUI_DONE,
                button -> this.onClose())
                .bounds(this.width / 2 + 10, this.height - 28, 100, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        ModConfig config = ModConfig.get();

        graphics.centeredText(this.font, Component.translatable("offersplus.position.title"), this.width / 2, 12, -1);
        Component hint = Component.translatable("offersplus.position.hint");
        TelleVioRenderer.scaledText(
                graphics, this.font, hint,
                (this.width - TelleVioRenderer.scaledWidth(this.font, hint)) / 2, 26, 0xFFAAAAAA, false);

        drawPreview(graphics, config);

        // The enum name is lowercased into the key, so TOP_RIGHT looks up
        // offersplus.config.anchor.top_right.
        Component anchor = Component.translatable("offersplus.config.anchor." + config.anchor.name().toLowerCase());
        Component state = Component.translatable("offersplus.position.state", anchor, config.offsetX, config.offsetY);
        TelleVioRenderer.scaledText(
                graphics, this.font, state,
                (this.width - TelleVioRenderer.scaledWidth(this.font, state)) / 2, this.height - 44, 0xFFAAAAAA,
                false);
    }

    /** Preview size, in scaled units — shrinks for tiny auto-scaled screens. */
    private int previewWidth(ModConfig config) {
        // Example: a 320-wide screen at scale 2.0 gives 160 - 6 = 154, so the preview narrows
        // below 190 and still fits with room to spare.
        return Math.min(PREVIEW_WIDTH, (int) (this.width / config.scale) - 6);
    }

    private int previewHeight() {
        // Padding above and below, a header height per header line and a row height per row:
        // 6 + 2*9 + 5*15 = 99 scaled units.
        return Theme.PADDING * 2 + HEADER_LINES * Theme.HEADER_HEIGHT + PREVIEW_ROWS * Theme.ROW_HEIGHT;
    }

    private void drawPreview(GuiGraphicsExtractor graphics, ModConfig config) {
        // Work in scaled units so the real scale shows and the drag is true math.
        int screenW = (int) (this.width / config.scale);
        // Example: a 960x540 screen at scale 2.0 is 480x270 scaled units; the int cast drops any
        // fraction.
        int screenH = (int) (this.height / config.scale);
        int width = previewWidth(config);
        int height = previewHeight();
        // anchorX/anchorY turn the stored corner-relative offsets back into a top-left corner for
        // drawing.
        int x = anchorX(config, screenW, width);
        int y = anchorY(config, screenH, height);

        float opacity = config.background == ModConfig.Background.SOLID
                ? 1.0f
                : Math.clamp(config.backgroundOpacity, 0.0f, 1.0f);
        // Opacity becomes the alpha byte over black; 0.5 gives 127, so the fill colour is
        // 0x7F000000. SOLID forces full alpha, and the clamp keeps the product within one byte.
        int fill = ((int) (opacity * 255f)) << 24;

        graphics.pose().pushMatrix();
        // Coordinates above are in scaled units, so the pose is scaled before drawing to land them
        // where the mouse math expects.
        graphics.pose().mul(new Matrix3x2f().scale(config.scale, config.scale));
        // With no background the outline is still drawn, leaving a visible area to grab.
        if (config.background != ModConfig.Background.NONE) {
            graphics.fill(x, y, x + width, y + height, fill);
        }
        graphics.outline(x, y, width, height, this.dragging ? 0xFF55FF55 : 0xFFFFFFFF);

        int lineY = y + Theme.PADDING;
        for (int i = 0; i < HEADER_LINES; i++) {
            // Header placeholders: the first bar spans half the panel width, the second a third.
            graphics.fill(x + Theme.PADDING, lineY + 2, x + Theme.PADDING + (i == 0 ? width / 2 : width / 3), lineY + 2 + 5, 0xFFAAAAAA);
            lineY += Theme.HEADER_HEIGHT;
        }
        for (int row = 0; row < PREVIEW_ROWS; row++) {
            // Rows begin right after the header lines, one ROW_HEIGHT apart.
            int rowY = lineY + row * Theme.ROW_HEIGHT;
            graphics.fill(x + Theme.PADDING, rowY + 1, x + Theme.PADDING + Theme.ICON, rowY + 1 + Theme.ICON, 0xFF7F7F7F);
            graphics.fill(x + Theme.PADDING + Theme.ICON + 4, rowY + 4, x + width - Theme.PADDING - 8, rowY + 9, 0xFF7F7F7F);
        }
        graphics.pose().popMatrix();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        ModConfig config = ModConfig.get();
        // Mouse position is divided by scale to share the coordinate space of drawPreview.
        double sx = event.x() / config.scale;
        double sy = event.y() / config.scale;
        int screenW = (int) (this.width / config.scale);
        int screenH = (int) (this.height / config.scale);
        int width = previewWidth(config);
        int height = previewHeight();
        int x = anchorX(config, screenW, width);
        int y = anchorY(config, screenH, height);
        // Only the left button counts, with half-open bounds; other clicks fall through to super
        // so the Reset and Done buttons still work.
        if (event.button() == 0 && sx >= x && sx < x + width && sy >= y && sy < y + height) {
            this.dragging = true;
            this.dragDX = sx - x;
            this.dragDY = sy - y;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (this.dragging) {
            ModConfig config = ModConfig.get();
            double sx = event.x() / config.scale;
            double sy = event.y() / config.scale;
            int screenW = (int) (this.width / config.scale);
            int screenH = (int) (this.height / config.scale);
            int width = previewWidth(config);
            int height = previewHeight();
            // The clamp keeps the whole panel on the scaled screen.
            int newX = Math.clamp(Math.round(sx - this.dragDX), 0, screenW - width);
            int newY = Math.clamp(Math.round(sy - this.dragDY), 0, screenH - height);

            // Re-derive the anchor from the quadrant the panel now sits in.
            boolean left = newX + width / 2.0 < screenW / 2.0;
            boolean top = newY + height / 2.0 < screenH / 2.0;
            if (left) {
                config.anchor = top ? ModConfig.Anchor.TOP_LEFT : ModConfig.Anchor.BOTTOM_LEFT;
                config.offsetX = newX;
            } else {
                config.anchor = top ? ModConfig.Anchor.TOP_RIGHT : ModConfig.Anchor.BOTTOM_RIGHT;
                // Right anchors measure from the right edge: 480 - 190 - 250 = 40, and anchorX
                // maps 40 back to 250.
                config.offsetX = screenW - width - newX;
            }
            // Bottom anchors likewise measure from the bottom edge.
            config.offsetY = top ? newY : screenH - height - newY;
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Only the left button's release ends a drag; other releases go to super.
        if (this.dragging && event.button() == 0) {
            this.dragging = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void onClose() {
        // Changes are written directly into the live config while dragging and are persisted only
        // here. The Done button closes the screen through this method too.
        ConfigManager.save(ModConfig.get());
        TelleVioClient.onConfigSaved();
        // Returns to the screen that opened this one, after the config is saved and the client
        // notified.
        this.minecraft.gui.setScreen(this.lastScreen);
    }

    /**
     * Example for a right anchor: screenWidth 480, width 190, offsetX 40 gives x = 250.
     */
    private static int anchorX(ModConfig config, int screenWidth, int width) {
        return switch (config.anchor) {
            case TOP_LEFT, BOTTOM_LEFT -> config.offsetX;
            case TOP_RIGHT, BOTTOM_RIGHT -> screenWidth - width - config.offsetX;
        };
    }

    private static int anchorY(ModConfig config, int screenHeight, int height) {
        return switch (config.anchor) {
            case TOP_LEFT, TOP_RIGHT -> config.offsetY;
            case BOTTOM_LEFT, BOTTOM_RIGHT -> screenHeight - height - config.offsetY;
        };
    }
}
