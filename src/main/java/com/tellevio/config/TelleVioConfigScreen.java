/*
 * Builds the mod's settings page from rows of on/off toggles, enum cycle buttons and stepped
 * sliders. Each widget's setter lambda writes straight into the ModConfig object returned by
 * ModConfig.get(), so edits land in that object as they happen. The showAdvanced flag, and the
 * background and layout values read at build time, decide which rows addOptions creates. Flipping
 * the flag calls rebuildWidgets, which runs addOptions again on the same screen object. Nothing
 * reaches disk while editing: onClose saves the config, then notifies TelleVioClient, then hands
 * back to the previous screen.
 */
package com.tellevio.config;

import com.tellevio.TelleVioClient;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * Settings screen built on vanilla's {@link OptionsSubScreen}. The settings changed
 * here are saved when the screen closes.
 */
public final class TelleVioConfigScreen extends OptionsSubScreen {

    /**
     * Every toggle, cycle button and slider built here is this size, and each addSmall call below
     * passes exactly two of them, so they sit side by side in one row.
     */
    private static final int WIDGET_WIDTH = 150;
    private static final int WIDGET_HEIGHT = 20;

    /**
     * Whether the tuning settings are shown. Kept across rebuilds of this screen.
     */
    private boolean showAdvanced;

    /**
     * Passes the game's own options object, as OptionsSubScreen requires, and keeps lastScreen as
     * the screen to return to when this one closes.
     */
    public TelleVioConfigScreen(Screen lastScreen) {
        super(lastScreen, Minecraft.getInstance().options, Component.translatable("offersplus.config.title"));
    }

    @Override
    protected void addOptions() {
        // Fetched once per build, and every lambda below captures this same object, so a click or
        // drag changes its fields at once; they are only persisted in onClose.
        ModConfig config = ModConfig.get();

        // ===================== General =====================
        list.addHeader(Component.translatable("offersplus.config.category.general"));

        // These two toggles appear in both the basic and the advanced view.
        list.addSmall(List.of(
                toggle("offersplus.config.enabled", config.enabled, v -> config.enabled = v),
                toggle("offersplus.config.hold_to_show", config.holdToShow, v -> config.holdToShow = v)));

        // The position editor receives this screen as its parent so that it can return here.
        list.addBig(Button
                .builder(Component.translatable("offersplus.config.position"),
                        button -> minecraft.gui.setScreen(new PositionEditorScreen(this)))
                .tooltip(Tooltip.create(Component.translatable("offersplus.config.position.tooltip")))
                .width(WIDGET_WIDTH)
                .build());

        // Keybinds open a scrolling screen of their own.
        list.addBig(Button
                .builder(Component.translatable("offersplus.config.keybinds"),
                        button -> minecraft.gui.setScreen(new TelleVioKeybindsScreen(this)))
                .tooltip(Tooltip.create(Component.translatable("offersplus.config.keybinds.tooltip")))
                .width(WIDGET_WIDTH)
                .build());

        // Rows behind showAdvanced exist only in the widget set built while the flag was true;
        // they appear or vanish only when addOptions runs again.
        if (showAdvanced) {
            list.addSmall(List.of(
                    toggle("offersplus.config.only_sneaking", config.onlyWhenSneaking, v -> config.onlyWhenSneaking = v),
                    toggle("offersplus.config.disable_creative", config.disableInCreativeOrSpectator, v -> config.disableInCreativeOrSpectator = v)));
        }

        // ===================== Targeting =====================
        list.addHeader(Component.translatable("offersplus.config.category.targeting"));
        list.addSmall(List.of(
                toggle("offersplus.config.ignore_unemployed", config.ignoreVillagersWithoutProfession, v -> config.ignoreVillagersWithoutProfession = v),
                toggle("offersplus.config.include_wandering", config.includeWanderingTraders, v -> config.includeWanderingTraders = v)));

        // The dwell slider runs from 0 to 1000 in steps of 25 and is cast to int; a drag landing
        // on 512 snaps to round(20.48) × 25 = 500.
        if (showAdvanced) {
            list.addSmall(List.of(
                    toggle("offersplus.config.require_line_of_sight", config.requireLineOfSight, v -> config.requireLineOfSight = v),
                    slider("offersplus.config.dwell", 0.0, 1000.0, 25.0,
                            () -> config.focusDwellMs, v -> config.focusDwellMs = (int) v, v -> Component.literal(v.intValue() + " ms"))));

            // The distance slider moves in whole steps from 1 to 64 and is stored as a double; the
            // label prints it with no decimals.
            list.addSmall(List.of(
                    slider("offersplus.config.max_distance", 1.0, 64.0, 1.0,
                            () -> config.maxDistance, v -> config.maxDistance = v, v -> Component.literal(String.format("%.0f", v))),
                    toggle("offersplus.config.include_zombie", config.includeZombieVillagers, v -> config.includeZombieVillagers = v)));
        }

        // ===================== Appearance =====================
        list.addHeader(Component.translatable("offersplus.config.category.appearance"));

        // Option labels come from the constant's lower-cased name appended to a key prefix, so
        // each enum constant needs a matching translation key.
        list.addSmall(List.of(
                cycle("offersplus.config.layout", ModConfig.LayoutMode.class, config.layoutMode,
                        v -> config.layoutMode = v,
                        v -> Component.translatable("offersplus.config.layout." + v.name().toLowerCase())),
                cycle("offersplus.config.background", ModConfig.Background.class, config.background,
                        v -> config.background = v,
                        v -> Component.translatable("offersplus.config.background." + v.name().toLowerCase()))));

        // Scale moves from 0.5 to 2.0 in steps of 0.05 and is stored as a float; a raw 1.23 snaps
        // to round(24.6) × 0.05 = 1.25 and shows as "1.25x". Max rows moves from 1 to 20 and is
        // cast to int.
        list.addSmall(List.of(
                slider("offersplus.config.scale", 0.5, 2.0, 0.05,
                        () -> config.scale, v -> config.scale = (float) v, v -> Component.literal(String.format("%.2fx", v))),
                slider("offersplus.config.max_rows", 1.0, 20.0, 1.0,
                        () -> config.maxRows, v -> config.maxRows = (int) v, v -> Component.literal(String.valueOf(v.intValue())))));

        // The background is read only at build time, and the background cycle button just sets the
        // field without rebuilding, so this choice only changes after the next rebuild or when the
        // screen is opened again.
        if (config.background == ModConfig.Background.TRANSLUCENT) {
            // The opacity label multiplies by 100; for example, 0.35 shows as "35%".
            list.addSmall(List.of(
                    slider("offersplus.config.bg_opacity", 0.0, 1.0, 0.05,
                            () -> config.backgroundOpacity, v -> config.backgroundOpacity = (float) v,
                            v -> Component.literal(String.format("%.0f%%", v * 100))),
                    toggle("offersplus.config.border", config.border, v -> config.border = v)));
        } else {
            // Without translucency, the text shadow toggle takes the opacity slider's slot. The
            // advanced view adds a second text shadow toggle later on, and both write the same
            // field.
            list.addSmall(List.of(
                    toggle("offersplus.config.border", config.border, v -> config.border = v),
                    toggle("offersplus.config.text_shadow", config.textShadow, v -> config.textShadow = v)));
        }

        if (showAdvanced) {
            list.addSmall(List.of(
                    cycle("offersplus.config.overflow", ModConfig.Overflow.class, config.overflow,
                            v -> config.overflow = v,
                            v -> Component.translatable("offersplus.config.overflow." + v.name().toLowerCase())),
                    toggle("offersplus.config.fade_in", config.fadeIn, v -> config.fadeIn = v)));

            // The text columns are hidden in the icon-only layout.
            if (config.layoutMode != ModConfig.LayoutMode.ICONS_ONLY) {
                // Like the background, layoutMode is read only when the rows are built, so
                // switching layout does not hide these rows until the next rebuild.
                list.addSmall(List.of(
                        toggle("offersplus.config.show_item_names", config.showItemNames, v -> config.showItemNames = v),
                        toggle("offersplus.config.show_enchantments", config.showEnchantmentDetails, v -> config.showEnchantmentDetails = v)));
                list.addSmall(List.of(
                        toggle("offersplus.config.show_stock", config.showStock, v -> config.showStock = v),
                        toggle("offersplus.config.show_discounted", config.showDiscountedPrice, v -> config.showDiscountedPrice = v)));
                list.addSmall(List.of(
                        toggle("offersplus.config.show_base_price", config.showBasePrice, v -> config.showBasePrice = v),
                        toggle("offersplus.config.grey_out", config.greyOutDisabledTrades, v -> config.greyOutDisabledTrades = v)));
            }

            list.addSmall(List.of(
                    toggle("offersplus.config.show_level_xp", config.showVillagerLevelAndXp, v -> config.showVillagerLevelAndXp = v),
                    toggle("offersplus.config.show_header", config.showProfessionAndBiome, v -> config.showProfessionAndBiome = v)));

            list.addSmall(List.of(
                    toggle("offersplus.config.text_shadow", config.textShadow, v -> config.textShadow = v),
                    cycle("offersplus.config.anchor", ModConfig.Anchor.class, config.anchor,
                            v -> config.anchor = v,
                            v -> Component.translatable("offersplus.config.anchor." + v.name().toLowerCase()))));

            // Both offsets move in whole steps from 0 to 200 and are cast to int, so this screen
            // cannot set a negative offset.
            list.addSmall(List.of(
                    slider("offersplus.config.offset_x", 0.0, 200.0, 1.0,
                            () -> config.offsetX, v -> config.offsetX = (int) v, v -> Component.literal(String.valueOf(v.intValue()))),
                    slider("offersplus.config.offset_y", 0.0, 200.0, 1.0,
                            () -> config.offsetY, v -> config.offsetY = (int) v, v -> Component.literal(String.valueOf(v.intValue())))));
        }

        // ===================== Filters & behaviour =====================
        list.addHeader(Component.translatable("offersplus.config.category.filters"));
        // These filter toggles show in both views; only the header for this section is shared by
        // both.
        list.addSmall(List.of(
                toggle("offersplus.config.hide_locked", config.hideLockedTrades, v -> config.hideLockedTrades = v),
                toggle("offersplus.config.hide_out_of_stock", config.hideOutOfStock, v -> config.hideOutOfStock = v)));

        if (showAdvanced) {
            list.addBig(cycle("offersplus.config.sort_by", ModConfig.SortBy.class, config.sortBy,
                    v -> config.sortBy = v,
                    v -> Component.translatable("offersplus.config.sort_by." + v.name().toLowerCase())));

            list.addSmall(List.of(
                    toggle("offersplus.config.show_roll_diff", config.showRollDiff, v -> config.showRollDiff = v),
                    toggle("offersplus.config.play_match_sound", config.playSoundOnMatch, v -> config.playSoundOnMatch = v)));

            // The history size moves in whole steps from 1 to 64 and takes a full row on its own.
            list.addBig(slider("offersplus.config.history_size", 1.0, 64.0, 1.0,
                    () -> config.historySize, v -> config.historySize = (int) v, v -> Component.literal(String.valueOf(v.intValue()))));

            // Resolves the file name inside the config directory reported by the Fabric loader and
            // passes it to the operating system's default opener.
            list.addBig(Button
                    .builder(Component.translatable("offersplus.config.open_file"),
                            button -> Util.getPlatform()
                                    .openFile(FabricLoader.getInstance().getConfigDir().resolve("offersplus.json").toFile()))
                    .tooltip(Tooltip.create(Component.translatable("offersplus.config.open_file.tooltip")))
                    .width(WIDGET_WIDTH)
                    .build());
        }

        // ===================== Network & performance =====================
        if (showAdvanced) {
            // Unlike the earlier sections, this header is itself inside the advanced block, so the
            // whole section is absent from the basic view.
            list.addHeader(Component.translatable("offersplus.config.category.network"));
            list.addBig(cycle("offersplus.config.silent_mode", ModConfig.SilentRequestMode.class, config.silentRequestMode,
                    v -> config.silentRequestMode = v,
                    v -> Component.translatable("offersplus.config.silent_mode." + v.name().toLowerCase())));

            // The cooldown moves from 100 to 5000 in steps of 50; a slider halfway along gives
            // 2550, which is already a multiple of 50. The rate limit moves from 1 to 20 per
            // second.
            list.addSmall(List.of(
                    slider("offersplus.config.cooldown", 100.0, 5000.0, 50.0,
                            () -> config.requestCooldownMs, v -> config.requestCooldownMs = (int) v, v -> Component.literal(v.intValue() + " ms")),
                    slider("offersplus.config.rate_limit", 1.0, 20.0, 1.0,
                            () -> config.globalRateLimitPerSecond, v -> config.globalRateLimitPerSecond = (int) v, v -> Component.literal(v.intValue() + "/s"))));

            // The cache lifetime moves in whole seconds from 1 to 300.
            list.addSmall(List.of(
                    slider("offersplus.config.cache_ttl", 1.0, 300.0, 1.0,
                            () -> config.cacheTtlSeconds, v -> config.cacheTtlSeconds = (int) v, v -> Component.literal(v.intValue() + " s")),
                    toggle("offersplus.config.invalidate_on_level_up", config.invalidateOnLevelUp, v -> config.invalidateOnLevelUp = v)));

            list.addSmall(List.of(
                    toggle("offersplus.config.suppress_head_roll", config.suppressVillagerHeadRolling, v -> config.suppressVillagerHeadRolling = v),
                    toggle("offersplus.config.suppress_sound", config.suppressTradeGuiSound, v -> config.suppressTradeGuiSound = v)));

            // ===================== Debug =====================
            list.addHeader(Component.translatable("offersplus.config.category.debug"));
            // The debug toggles are built only in the advanced view.
            list.addSmall(List.of(
                    toggle("offersplus.config.debug_overlay", config.debugOverlay, v -> config.debugOverlay = v),
                    toggle("offersplus.config.log_packets", config.logPackets, v -> config.logPackets = v)));
        }

        // Switches between the basic page and the full set of settings.
        list.addBig(Button
                .builder(Component.translatable(showAdvanced
                                ? "offersplus.config.advanced.hide" : "offersplus.config.advanced.show"),
                        button -> {
                            // The flag lives on this screen object, and rebuildWidgets keeps the
                            // same object, so the new value holds when addOptions runs again.
                            // Values already edited are kept because they sit in the config
                            // object, not in the old widgets.
                            showAdvanced = !showAdvanced;
                            // The rebuild is also what refreshes this button's own label and
                            // tooltip, because both are chosen from showAdvanced while the widgets
                            // are being built.
                            rebuildWidgets();
                        })
                .tooltip(Tooltip.create(Component.translatable(showAdvanced
                        ? "offersplus.config.advanced.hide.tooltip" : "offersplus.config.advanced.show.tooltip")))
                .width(WIDGET_WIDTH)
                .build());
    }

    @Override
    public void onClose() {
        // The save comes first so the client notification sees the persisted state; super.onClose
        // then returns to the previous screen.
        ConfigManager.save(ModConfig.get());
        TelleVioClient.onConfigSaved();
        super.onClose();
    }

    /**
     * Creates an on/off cycle button seeded with the current value, and every click passes the new
     * boolean to setter. It is placed at 0,0 because the options list positions it, and its
     * tooltip key is the label key plus ".tooltip".
     */
    private AbstractWidget toggle(String key, boolean initial, Consumer<Boolean> setter) {
        AbstractWidget widget = CycleButton
                .onOffBuilder(initial)
                .create(0, 0, WIDGET_WIDTH, WIDGET_HEIGHT, Component.translatable(key),
                        (button, value) -> setter.accept(value));
        widget.setTooltip(Tooltip.create(Component.translatable(key + ".tooltip")));
        return widget;
    }

    /**
     * Offers every constant of the enum in declaration order, so each click moves to the next one.
     * The label function renders the current value, and each change goes to setter.
     */
    private <T extends Enum<T>> AbstractWidget cycle(
            String key, Class<T> type, T initial, Consumer<T> setter, Function<T, Component> label) {
        AbstractWidget widget = CycleButton
                .builder(label, initial)
                .withValues(type.getEnumConstants())
                .create(0, 0, WIDGET_WIDTH, WIDGET_HEIGHT, Component.translatable(key),
                        (button, value) -> setter.accept(value));
        widget.setTooltip(Tooltip.create(Component.translatable(key + ".tooltip")));
        return widget;
    }

    /**
     * Wraps ConfigSlider and adds the same tooltip key convention that toggle and cycle use.
     */
    private AbstractWidget slider(
            String key, double min, double max, double step,
            DoubleSupplier getter, DoubleConsumer setter, Function<Double, Component> label) {
        AbstractWidget widget = new ConfigSlider(key, min, max, step, getter, setter, label);
        widget.setTooltip(Tooltip.create(Component.translatable(key + ".tooltip")));
        return widget;
    }

    /** Slider that snaps to a fixed step within its range. */
    private static final class ConfigSlider extends AbstractSliderButton {
        /**
         * Translation key used as the prefix of the slider's label.
         */
        private final String key;
        private final double min;
        private final double max;
        /**
         * Snap increment in real units; it must be non-zero, because actualValue divides by it.
         */
        private final double step;
        private final DoubleConsumer setter;
        private final Function<Double, Component> label;

        private ConfigSlider(String key, double min, double max, double step,
                DoubleSupplier getter, DoubleConsumer setter, Function<Double, Component> label) {
            // The base class stores the position normalised to 0..1. For example, scale 1.0 in the
            // range 0.5..2.0 starts at 0.5 / 1.5 ≈ 0.333. The constructor divides by max − min, so
            // the two must differ. The getter is read only here, so later outside changes to the
            // field do not move the slider.
            super(0, 0, WIDGET_WIDTH, WIDGET_HEIGHT, Component.empty(), (getter.getAsDouble() - min) / (max - min));
            this.key = key;
            this.min = min;
            this.max = max;
            this.step = step;
            this.setter = setter;
            this.label = label;
            // The super constructor received an empty message; the real label can only be built
            // after key and label are assigned.
            updateMessage();
        }

        /**
         * Maps the 0..1 position back to the real range, rounds it to the nearest multiple of
         * step, and clamps the result. For opacity, a position of 0.37 gives 0.37, then round(7.4)
         * × 0.05 = 0.35. Multiples are counted from zero, not from min, which works because each
         * min used here is itself a multiple of its step.
         */
        private double actualValue() {
            double raw = min + value * (max - min);
            double snapped = Math.round(raw / step) * step;
            return Math.clamp(snapped, min, max);
        }

        @Override
        protected void updateMessage() {
            // Shows "Name: value" using the snapped value, so the text matches what applyValue
            // stores.
            setMessage(Component.translatable(key)
                    .append(Component.literal(": "))
                    .append(label.apply(actualValue())));
        }

        @Override
        protected void applyValue() {
            // Stores only the snapped value, so the config field always holds a multiple of step
            // within range, and the int casts in the callers drop nothing but floating-point
            // noise.
            setter.accept(actualValue());
        }
    }
}
