package com.tellevio.render;

import com.tellevio.TelleVioClient;
import com.tellevio.config.ModConfig;
import com.tellevio.core.MerchantInfo;
import com.tellevio.core.OfferFormatter;
import com.tellevio.core.OfferRequester;
import com.tellevio.core.OfferRow;
import com.tellevio.core.OfferSignature;
import com.tellevio.core.OfferSnapshot;
import com.tellevio.core.OfferView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * The HUD overlay: a stock-style offers panel. Each row is {@code [+] cost1 [price] [+ cost2] →
 * result [name] [stock]} using real item icons scaled to 0.8. Optional villager header lines
 * (profession · biome, optionally level · xp) sit on top; an optional background box and border
 * hug the content; new-offer {@code +} markers mark new rows; watchlisted trades get a tinted
 * outline. All toggles live in {@link ModConfig}.
 *
 * <p>The computed {@link OfferView} is cached and rebuilt only when the displayed snapshot, the
 * previous roll or a view-affecting setting changes.
 */
public final class TelleVioRenderer implements HudElement {
    /** The entity the HUD was last shown for, to detect when to restart the fade-in. */
    private int lastEntityId = -1;
    /**
     * Time the current merchant was first shown; the fade alpha is derived from it.
     */
    private long shownSinceMs;

    /** Capture-keyed cache of the computed view — valid while trades, the previous roll and the settings are unchanged. */
    private ViewKey cachedKey;
    private OfferView cachedView;

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        ModConfig config = ModConfig.get();
        if (!config.enabled) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        if (minecraft.gui.hud.isHidden()) {
            return;
        }
        // Any open screen hides the overlay, including the trade screen itself.
        if (minecraft.gui.screen() != null) {
            return;
        }

        // the displayed merchant may differ from the player's crosshair target,
        // so the overlay is driven by the client-wide display state, not the local TargetTracker
        Entity target = TelleVioClient.displayedEntity();
        OfferSnapshot snapshot = TelleVioClient.displayedSnapshot();

        if (target == null || snapshot == null || snapshot.offers().isEmpty()) {
            // Resetting the id makes the next merchant shown, even the same one, fade in again.
            lastEntityId = -1;
            return;
        }

        float alpha = trackFade(target.getId(), config);
        MerchantInfo merchant = MerchantInfo.of(target, snapshot);
        Font font = minecraft.font;
        OfferSnapshot previous = TelleVioClient.previousSnapshot(target);
        OfferView view = cachedView(target, snapshot, previous, config);
        List<OfferRow> rows = view.rows();

        int maxRows = Math.max(1, config.maxRows);
        // Multi-column shows every row and wraps columns; otherwise rows beyond maxRows are hidden
        // and counted.
        int visible = (config.overflow == ModConfig.Overflow.MULTI_COLUMN)
                ? rows.size() : Math.min(rows.size(), maxRows);
        int columns = (config.overflow == ModConfig.Overflow.MULTI_COLUMN)
                ? Math.max(1, (visible + maxRows - 1) / maxRows) : 1;
        int hiddenRows = rows.size() - visible;

        List<Component> headers = headerLines(merchant, view, snapshot, previous, config);
        // Width is measured only over the rows that will be drawn.
        List<OfferRow> measured = visible == rows.size() ? rows : rows.subList(0, visible);
        int contentWidth = widestRow(font, measured, config);
        int panelWidth = Math.max(
                columns * contentWidth + (columns - 1) * Theme.COLUMN_GAP,
                widestHeader(font, headers))
                + Theme.PADDING * 2;
        int panelHeight = Theme.PADDING * 2
                + headers.size() * Theme.HEADER_HEIGHT
                + Math.min(visible, maxRows) * Theme.ROW_HEIGHT
                + (hiddenRows > 0 ? Theme.HEADER_HEIGHT : 0);

        graphics.pose().pushMatrix();
        graphics.pose().scale(config.scale, config.scale);
        // Screen size is divided by the scale so that anchoring works in the scaled coordinate
        // space.
        int screenW = (int) (graphics.guiWidth() / config.scale);
        int screenH = (int) (graphics.guiHeight() / config.scale);
        int originX = anchorX(config, screenW, panelWidth);
        int originY = anchorY(config, screenH, panelHeight);

        drawBackground(graphics, config, originX, originY, panelWidth, panelHeight, alpha);

        int lineY = originY + Theme.PADDING;
        for (Component header : headers) {
            scaledText(graphics, font, header, originX + Theme.PADDING, lineY, Theme.withAlpha(Theme.TEXT, alpha), config.textShadow);
            lineY += Theme.HEADER_HEIGHT;
        }

        int gridTop = lineY;
        for (int i = 0; i < visible; i++) {
            // Rows fill top to bottom, then move to the next column.
            int col = i / maxRows;
            int row = i % maxRows;
            int columnX = originX + Theme.PADDING + col * (contentWidth + Theme.COLUMN_GAP);
            int rowY = gridTop + row * Theme.ROW_HEIGHT;
            drawOffer(graphics, font, rows.get(i), columnX, rowY, contentWidth, config, alpha);
        }

        if (config.debugOverlay) {
            OfferRequester requester = TelleVioClient.requester();
            String dbg = "id=" + target.getId()
                    + " cache=" + TelleVioClient.cache().size()
                    + " req=" + requester.requestsSent()
                    + " got=" + requester.responsesCaptured()
                    + (requester.hasPending() ? " pending=" + requester.pendingEntityId() : "")
                    + (TelleVioClient.isSticky() ? " sticky" : "")
                    + (snapshot.silent() ? " silent" : " from-gui");
            // Debug text sits two pixels below the panel, outside the background box.
            scaledText(graphics, font, Component.literal(dbg), originX + Theme.PADDING, originY + panelHeight + 2,
                    Theme.withAlpha(Theme.ARROW, alpha), config.textShadow);
        }

        if (hiddenRows > 0) {
            int hintY = gridTop + Math.min(visible, maxRows) * Theme.ROW_HEIGHT;
            scaledText(graphics, font, Component.translatable("offersplus.hud.more", hiddenRows),
                    originX + Theme.PADDING, hintY, Theme.withAlpha(Theme.MORE_HINT, alpha), config.textShadow);
        }

        graphics.pose().popMatrix();
    }

    private void drawOffer(GuiGraphicsExtractor graphics, Font font, OfferRow entry,
                           int startX, int rowY, int contentWidth, ModConfig config, float alpha) {
        MerchantOffer offer = entry.offer();
        boolean dim = config.greyOutDisabledTrades && OfferFormatter.isDisabled(offer);
        int textColor = Theme.withAlpha(dim ? Theme.TEXT_DIM : Theme.TEXT, alpha);
        // Centres scaled text vertically within a row less its bottom 2 pixels.
        int textY = rowY + (Theme.ROW_HEIGHT - 2 - scaledLineHeight(font)) / 2;

        if (entry.watchlisted()) {
            // The outline starts 2 pixels left and 1 above the row so it surrounds the icons.
            graphics.outline(startX - 2, rowY - 1, contentWidth + 3, Theme.ROW_HEIGHT,
                    Theme.withAlpha(config.highlightColor, alpha));
        }

        int x = startX;

        // new-offer marker
        if (entry.isNew()) {
            scaledText(graphics, font, Component.literal("+"), x, textY, Theme.withAlpha(0xFF55FF55, alpha), config.textShadow);
            x += scaledWidth(font, "+") + Theme.GAP;
        }

        // The first cost icon is always drawn; drawItem skips empty stacks and returns x
        // unchanged.
        x = drawItem(graphics, font, offer.getCostA(), x, rowY);

        // price label
        if (config.layoutMode != ModConfig.LayoutMode.ICONS_ONLY) {
            Component price = OfferFormatter.priceLabel(offer);
            if (price != null) {
                scaledText(graphics, font, price, x, textY, textColor, config.textShadow);
                x += scaledWidth(font, price) + Theme.GAP;
            }
        }

        if (!offer.getCostB().isEmpty()) {
            scaledText(graphics, font, Component.literal("+"), x, textY, Theme.withAlpha(Theme.ARROW, alpha), config.textShadow);
            x += scaledWidth(font, "+") + Theme.GAP;
            x = drawItem(graphics, font, offer.getCostB(), x, rowY);
        }

        scaledText(graphics, font, Component.literal("\u2192"), x, textY, Theme.withAlpha(Theme.ARROW, alpha), config.textShadow);
        // The arrow advances by a fixed width instead of a measured one, matching widestRow.
        x += Theme.ARROW_WIDTH;

        x = drawItem(graphics, font, offer.getResult(), x, rowY);

        if (config.layoutMode == ModConfig.LayoutMode.DETAILED) {
            Component resultLabel = OfferFormatter.resultLabel(offer.getResult());
            if (resultLabel != null) {
                scaledText(graphics, font, resultLabel, x, textY, textColor, config.textShadow);
                x += scaledWidth(font, resultLabel) + Theme.GAP;
            }
        }

        if (config.layoutMode != ModConfig.LayoutMode.ICONS_ONLY) {
            Component stock = OfferFormatter.stockLabel(offer);
            if (stock != null) {
                scaledText(graphics, font, stock, x, textY, textColor, config.textShadow);
            }
        }
    }

    private int drawItem(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int rowY) {
        if (stack.isEmpty()) {
            return x;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, rowY);
        graphics.pose().scale(Theme.SCALE_ICON, Theme.SCALE_ICON);
        graphics.item(stack, 0, 0);
        graphics.pose().popMatrix();
        // Advances by the full unscaled icon size, not icon times the 0.8 scale.
        return x + Theme.ICON + Theme.GAP;
    }

    /** Draws text at the HUD's 0.8 mini scale, its left edge at {@code x}. */
    public static void scaledText(GuiGraphicsExtractor graphics, Font font, Component text,
                                  int x, int y, int color, boolean shadow) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(Theme.SCALE_TEXT, Theme.SCALE_TEXT);
        graphics.text(font, text, 0, 0, color, shadow);
        graphics.pose().popMatrix();
    }

    /** The pixel width {@link #scaledText} will occupy for this string. */
    public static int scaledWidth(Font font, String text) {
        return Math.round(font.width(text) * Theme.SCALE_TEXT);
    }

    /** The pixel width {@link #scaledText} will occupy for this component. */
    public static int scaledWidth(Font font, Component text) {
        return Math.round(font.width(text) * Theme.SCALE_TEXT);
    }

    /** The pixel height a line of scaled text occupies. */
    public static int scaledLineHeight(Font font) {
        return Math.round(font.lineHeight * Theme.SCALE_TEXT);
    }

    private void drawBackground(GuiGraphicsExtractor graphics, ModConfig config,
                                int x, int y, int w, int h, float alpha) {
        if (config.background != ModConfig.Background.NONE) {
            float opacity = config.background == ModConfig.Background.SOLID
                    ? 1.0f : Math.clamp(config.backgroundOpacity, 0, 1);
            int alphaByte = (int) (255 * opacity);
            // The background is black with only an alpha byte, scaled again by the fade.
            graphics.fill(x, y, x + w, y + h, Theme.withAlpha((alphaByte << 24), alpha));
        }
        if (config.border) {
            graphics.outline(x, y, w, h, Theme.withAlpha(config.borderColor, alpha));
        }
    }

    /** Header lines above the offers: the profession·biome line plus any opt-in stats lines. */
    private List<Component> headerLines(MerchantInfo merchant, OfferView view,
                                        OfferSnapshot snapshot, OfferSnapshot previous,
                                        ModConfig config) {
        List<Component> headers = new ArrayList<>(4);
        if (config.showProfessionAndBiome) {
            headers.add(merchant.headerLine());
        }
        if (config.showVillagerLevelAndXp) {
            Component stats = merchant.levelLine();
            if (!stats.getString().isEmpty()) {
                headers.add(stats);
            }
        }
        // how the roll changed against the previous one
        int changed = countNewOffers(snapshot, previous);
        if (config.showRollDiff && changed > 0) {
            headers.add(Component.translatable("offersplus.hud.roll_changed", changed, snapshot.size()));
        }
        if (view.hiddenByFilter() > 0) {
            // mirrors the overflow hint — the trades exist, just not shown
            headers.add(Component.translatable("offersplus.hud.filtered", view.hiddenByFilter()));
        }
        return headers;
    }

    /** Restarts the fade clock when a new merchant comes into view; returns the current 0..1 fade multiplier. */
    private float trackFade(int entityId, ModConfig config) {
        if (entityId != lastEntityId) {
            lastEntityId = entityId;
            shownSinceMs = System.currentTimeMillis();
        }
        if (!config.fadeIn) {
            return 1.0f;
        }
        long shown = System.currentTimeMillis() - shownSinceMs;
        // Zero when first shown, reaching 1 after FADE_MS (150 ms); with fadeIn off it is always
        // 1, but the clock still restarts.
        return Math.clamp(shown / (float) Theme.FADE_MS, 0.0f, 1.0f);
    }

    /** Width of the widest row in the measured window, so every column shares one width for a tidy grid. */
    private int widestRow(Font font, List<OfferRow> visibleRows, ModConfig config) {
        int widest = 0;
        for (OfferRow entry : visibleRows) {
            MerchantOffer offer = entry.offer();
            int width = Theme.ICON + Theme.GAP;
            if (entry.isNew()) {
                // Text widths here use font.width unscaled, while drawing uses the 0.8 scaled
                // width, so measured rows come out at least as wide as drawn ones.
                width += font.width("+") + Theme.GAP;
            }
            if (config.layoutMode != ModConfig.LayoutMode.ICONS_ONLY) {
                Component price = OfferFormatter.priceLabel(offer);
                if (price != null) {
                    width += font.width(price) + Theme.GAP;
                }
            }
            if (!offer.getCostB().isEmpty()) {
                width += font.width("+") + Theme.GAP + Theme.ICON + Theme.GAP;
            }
            // Arrow, result icon and gap appear in every row, matching drawOffer.
            width += Theme.ARROW_WIDTH + Theme.ICON + Theme.GAP;
            if (config.layoutMode == ModConfig.LayoutMode.DETAILED) {
                Component resultLabel = OfferFormatter.resultLabel(offer.getResult());
                if (resultLabel != null) {
                    width += font.width(resultLabel) + Theme.GAP;
                }
            }
            if (config.layoutMode != ModConfig.LayoutMode.ICONS_ONLY) {
                Component stock = OfferFormatter.stockLabel(offer);
                if (stock != null) {
                    width += font.width(stock);
                }
            }
            widest = Math.max(widest, width);
        }
        return widest;
    }

    /** Width of the widest header line at the HUD scale, so the panel is never narrower than its header. */
    private int widestHeader(Font font, List<Component> headers) {
        int widest = 0;
        for (Component header : headers) {
            widest = Math.max(widest, scaledWidth(font, header));
        }
        return widest;
    }

    /**
     * How many of this snapshot's offers do not exist in the previous roll. Offers are compared by
     * signature, and duplicates are matched one-to-one so repeated trades cannot overcount.
     */
    private int countNewOffers(OfferSnapshot snapshot, OfferSnapshot previous) {
        // No earlier roll means nothing is counted as new, so the roll-diff header stays hidden.
        if (previous == null) {
            return 0; // no previous roll to compare against
        }
        Map<OfferSignature, Integer> previousCounts = new HashMap<>();
        for (MerchantOffer offer : previous.offers()) {
            previousCounts.merge(OfferSignature.of(offer), 1, Integer::sum);
        }
        int changed = 0;
        for (MerchantOffer offer : snapshot.offers()) {
            OfferSignature signature = OfferSignature.of(offer);
            int remaining = previousCounts.getOrDefault(signature, 0);
            // Each previous offer can match only one current offer: two identical current trades
            // against one previous one count one as new.
            if (remaining == 0) {
                changed++;
            } else {
                previousCounts.put(signature, remaining - 1);
            }
        }
        return changed;
    }

    /**
     * The cached view, rebuilt only when its inputs change — the snapshot capture times (a distinct
     * capture time per re-read, so a re-roll arriving under the same entity id still invalidates) or a
     * setting that affects the view. Without this the filter/diff work would run every HUD frame.
     */
    private OfferView cachedView(Entity merchant, OfferSnapshot snapshot,
                                 OfferSnapshot previous, ModConfig config) {
        // Only settings that change the view are hashed; layout and colour settings do not rebuild
        // the view.
        int settingsHash = Objects.hash(config.sortBy, config.hideLockedTrades, config.hideOutOfStock,
                config.watchlist, config.filterQuery, config.showRollDiff);
        ViewKey key = new ViewKey(merchant.getId(), snapshot.capturedAtMs(),
                previous == null ? -1 : previous.capturedAtMs(), settingsHash);
        // Records compare by value, so equal inputs reuse the view; the first call always builds
        // because cachedKey starts null.
        if (!key.equals(cachedKey)) {
            cachedKey = key;
            cachedView = OfferView.of(snapshot, previous, config);
        }
        return cachedView;
    }

    private record ViewKey(int entityId, long capturedAtMs, long previousCapturedAtMs, int settingsHash) {
        // ViewKey marks which inputs a cached view was computed from
    }

    private int anchorX(ModConfig config, int screenW, int totalWidth) {
        return switch (config.anchor) {
            case TOP_LEFT, BOTTOM_LEFT -> config.offsetX;
            // Right anchors measure the offset inward from the right edge, leaving the panel
            // offsetX from it.
            case TOP_RIGHT, BOTTOM_RIGHT -> screenW - totalWidth - config.offsetX;
        };
    }

    private int anchorY(ModConfig config, int screenH, int totalHeight) {
        return switch (config.anchor) {
            case TOP_LEFT, TOP_RIGHT -> config.offsetY;
            // Bottom anchors place the panel's bottom offsetY above the screen's bottom edge.
            case BOTTOM_LEFT, BOTTOM_RIGHT -> screenH - totalHeight - config.offsetY;
        };
    }
}
