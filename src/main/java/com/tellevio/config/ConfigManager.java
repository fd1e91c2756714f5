/*
 * Reads and writes the mod's JSON config in the Fabric config directory, running a version check,
 * an optional migration and a clamp pass on each load. load returns defaults when the file is
 * missing, writing them out first; an unreadable or malformed file also yields defaults but is not
 * overwritten. When the file's version is newer than CURRENT_VERSION, a static flag blocks every
 * later save until the next load, so settings from a newer version are kept on disk. clamp forces
 * numbers into fixed ranges and replaces null or invalid values, so callers can use the result
 * without further checks.
 */
package com.tellevio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellevio.TelleVioClient;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

/**
 * Loads and saves {@code config/offersplus.json}.
 */
public final class ConfigManager {
	public static final int CURRENT_VERSION = 2;

	private static boolean futureVersionLoaded;

	private static final Gson GSON = new GsonBuilder()
			.setPrettyPrinting()
			.disableHtmlEscaping()
			.create();

	private ConfigManager() {
	}

	private static Path configPath() {
		return FabricLoader.getInstance().getConfigDir().resolve(TelleVioClient.MOD_ID + ".json");
	}

	public static ModConfig load() {
		Path path = configPath();
		futureVersionLoaded = false;
		if (!Files.exists(path)) {
			ModConfig config = new ModConfig();
			save(config);
			return config;
		}

		try (Reader reader = Files.newBufferedReader(path)) {
			JsonElement parsed = JsonParser.parseReader(reader);
			if (!parsed.isJsonObject()) {
				throw new IOException("config root is not a JSON object");
			}
			JsonObject json = parsed.getAsJsonObject();

			// A file without configVersion counts as version 0; a non-numeric value throws and
			// ends in the defaults fallback below.
			int fileVersion = json.has("configVersion") ? json.get("configVersion").getAsInt() : 0;
			if (fileVersion > CURRENT_VERSION) {
				futureVersionLoaded = true;
				TelleVioClient.LOGGER.warn(
						"offersplus.json was written by a newer version ({} > {}); using it as-is",
						fileVersion, CURRENT_VERSION);
			} else if (fileVersion < CURRENT_VERSION) {
				TelleVioClient.LOGGER.info(
						"Migrating offersplus.json from version {} to {}", fileVersion, CURRENT_VERSION);
				migrate(json, fileVersion);
			}

			ModConfig config = GSON.fromJson(json, ModConfig.class);
			if (config == null) {
				config = new ModConfig();
			}
			// Max keeps a newer file's number: a file at 5 with current 2 stays at 5, while older
			// files are raised to 2.
			config.configVersion = Math.max(fileVersion, CURRENT_VERSION);
			clamp(config);

			// Migrated files are written back straight away so the upgrade runs only once.
			if (fileVersion < CURRENT_VERSION) {
				save(config);
			}
			return config;
		} catch (Exception e) {
			// A broken config should never take the HUD out with it.
			TelleVioClient.LOGGER.error("Could not read offersplus.json, falling back to defaults", e);
			return new ModConfig();
		}
	}

	public static void save(ModConfig config) {
		if (futureVersionLoaded) {
			TelleVioClient.LOGGER.warn("Not overwriting offersplus.json from a newer config version");
			return;
		}
		// Mutates the caller's object: the version is stamped and values are clamped before
		// writing, so the in-memory config matches what lands in the file.
		config.configVersion = CURRENT_VERSION;
		clamp(config);
		Path path = configPath();
		try {
			// The config directory may not exist yet; any failure here is only logged and never
			// reported to the caller.
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(config, writer);
			}
		} catch (Exception e) {
			TelleVioClient.LOGGER.error("Could not write offersplus.json", e);
		}
	}

	/**
	 * Hook for migrating older config shapes one version at a time. Currently it
	 * only stamps the current version onto the file.
	 */
	private static void migrate(JsonObject json, int fromVersion) {
		// Version 0 and every other older number need no field changes, so all paths only stamp
		// CURRENT_VERSION.
		switch (fromVersion) {
			case 0:
			default:
				break;
		}
		json.addProperty("configVersion", CURRENT_VERSION);
	}

	private static void clamp(ModConfig config) {
		config.maxDistance = Math.clamp(config.maxDistance, 1.0, 64.0);
		config.focusDwellMs = Math.clamp(config.focusDwellMs, 0, 1000);
		config.requestCooldownMs = Math.clamp(config.requestCooldownMs, 100, 5000);
		config.globalRateLimitPerSecond = Math.clamp(config.globalRateLimitPerSecond, 1, 20);
		config.cacheTtlSeconds = Math.clamp(config.cacheTtlSeconds, 1, 300);
		config.scale = Math.clamp(config.scale, 0.5F, 2.0F);
		config.maxRows = Math.clamp(config.maxRows, 1, 20);
		config.backgroundOpacity = Math.clamp(config.backgroundOpacity, 0.0F, 1.0F);
		config.offsetX = Math.clamp(config.offsetX, 0, 2000);
		config.offsetY = Math.clamp(config.offsetY, 0, 2000);
		config.historySize = Math.clamp(config.historySize, 1, 64);

		if (config.watchlist == null) {
			config.watchlist = new ArrayList<>();
		} else {
			// LinkedHashSet drops duplicates while keeping first-seen order, e.g. ["
			// minecraft:mending", "minecraft:mending", ""] becomes ["minecraft:mending"].
			LinkedHashSet<String> normalized = new LinkedHashSet<>();
			for (String entry : config.watchlist) {
				if (entry != null && !entry.isBlank()) {
					normalized.add(entry.strip());
				}
			}
			config.watchlist = new ArrayList<>(normalized);
		}
		if (config.filterQuery == null) {
			config.filterQuery = "";
		} else {
			config.filterQuery = config.filterQuery.strip();
		}

		// An unparseable sound id falls back to the bell, so the client's match-sound lookup gets
		// a valid identifier.
		if (config.matchSound == null || Identifier.tryParse(config.matchSound) == null) {
			config.matchSound = "block.note_block.bell";
		}
		if (config.sortBy == null) {
			config.sortBy = ModConfig.SortBy.DEFAULT;
		}

		// Enum fields can be null after Gson reads an explicit null from the file; each one falls
		// back to its field default.
		if (config.silentRequestMode == null) {
			config.silentRequestMode = ModConfig.SilentRequestMode.AUTO;
		}
		if (config.anchor == null) {
			config.anchor = ModConfig.Anchor.TOP_LEFT;
		}
		if (config.background == null) {
			config.background = ModConfig.Background.TRANSLUCENT;
		}
		if (config.layoutMode == null) {
			config.layoutMode = ModConfig.LayoutMode.DETAILED;
		}
		if (config.overflow == null) {
			config.overflow = ModConfig.Overflow.MULTI_COLUMN;
		}
	}
}
