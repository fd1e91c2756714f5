package com.tellevio.config;

import com.mojang.blaze3d.platform.InputConstants;
import com.tellevio.TelleVioClient;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class Keybinds {
	private static final KeyMapping.Category CATEGORY =
			KeyMapping.Category.register(Identifier.fromNamespaceAndPath(TelleVioClient.MOD_ID, "main"));

	/**
	 * Every key starts unbound, so nothing happens until the player assigns one.
	 */
	public static final KeyMapping TOGGLE = new KeyMapping(
			"key.offersplus.toggle",
			InputConstants.Type.KEYSYM,
			InputConstants.UNKNOWN.getValue(),
			CATEGORY);

	public static final KeyMapping HOLD_TO_SHOW = new KeyMapping(
			"key.offersplus.hold",
			InputConstants.Type.KEYSYM,
			InputConstants.UNKNOWN.getValue(),
			CATEGORY);

	public static final KeyMapping STICKY = new KeyMapping(
			"key.offersplus.sticky",
			InputConstants.Type.KEYSYM,
			InputConstants.UNKNOWN.getValue(),
			CATEGORY);

	private Keybinds() {
	}

	public static void register() {
		KeyMappingHelper.registerKeyMapping(TOGGLE);
		KeyMappingHelper.registerKeyMapping(HOLD_TO_SHOW);
		KeyMappingHelper.registerKeyMapping(STICKY);
	}

	/** Drains queued clicks. Called once per client tick from the main entrypoint. */
	public static void tick(Minecraft mc) {
		// Each queued press flips the enabled flag and saves; two presses in one tick cancel out
		// but still save twice.
		while (TOGGLE.consumeClick()) {
			ModConfig config = ModConfig.get();
			config.enabled = !config.enabled;
			ConfigManager.save(config);
			mc.gui.hud.setOverlayMessage(
					Component.translatable(config.enabled
							? "offersplus.message.enabled"
							: "offersplus.message.disabled"),
					false);
		}
		while (STICKY.consumeClick()) {
			TelleVioClient.toggleSticky();
		}
		// Queued clicks are thrown away so they don't pile up; only the held state counts.
		while (HOLD_TO_SHOW.consumeClick()) {
			// state is read via isDown()
		}
	}

	/** Whether the hold-to-show gate currently permits showing the HUD. */
	public static boolean holdSatisfied() {
		if (!ModConfig.get().holdToShow) {
			return true;
		}
		// A hold requirement with no key bound would leave the HUD permanently blank,
		// so an unbound hold-key counts as always-held.
		if (HOLD_TO_SHOW.isUnbound()) {
			return true;
		}
		return HOLD_TO_SHOW.isDown();
	}
}
