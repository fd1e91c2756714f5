package com.tellevio.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Persisted configuration. Field defaults here are the defaults written to a fresh file.
 */
public final class ModConfig {
	/**
	 * The shared instance is replaced wholesale by set, so callers should call get each time
	 * instead of caching the result.
	 */
	private static ModConfig instance = new ModConfig();

	public static ModConfig get() {
		return instance;
	}

	public static void set(ModConfig config) {
		instance = config;
	}

	/** Config schema version - see {@link ConfigManager#CURRENT_VERSION}. */
	public int configVersion = ConfigManager.CURRENT_VERSION;

	// General
	public boolean enabled = true;
	public boolean holdToShow = false;

	// Targeting
	/** Skip villagers that have no profession. */
	public boolean ignoreVillagersWithoutProfession = true;
	/** Allow requests to wandering traders. */
	public boolean includeWanderingTraders = true;
	/** Whether zombie villagers qualify as targets. */
	public boolean includeZombieVillagers = false;

	/**
	 * Load and save clamp this to 1 to 64 blocks.
	 */
	public double maxDistance = 8.0;
	public boolean requireLineOfSight = true;
	public int focusDwellMs = 100;
	public boolean onlyWhenSneaking = false;
	public boolean disableInCreativeOrSpectator = false;

	// Networking
	public SilentRequestMode silentRequestMode = SilentRequestMode.AUTO;
	/**
	 * Clamped to 100 to 5000 ms; the global rate is clamped to 1 to 20 per second and the cache
	 * TTL to 1 to 300 seconds.
	 */
	public int requestCooldownMs = 750;
	public int globalRateLimitPerSecond = 4;
	public int cacheTtlSeconds = 30;
	public boolean invalidateOnLevelUp = true;
	public boolean suppressVillagerHeadRolling = false;
	public boolean suppressTradeGuiSound = true;

	public enum SilentRequestMode { AUTO, ALWAYS, NEVER }

	// Overlay
	public Anchor anchor = Anchor.TOP_LEFT;
	public int offsetX = 4;
	public int offsetY = 4;
	/**
	 * Clamped to 0.5 to 2.0; maxRows is clamped to 1 to 20 and offsets to 0 to 2000.
	 */
	public float scale = 1.0F;
	public int maxRows = 12;
	public LayoutMode layoutMode = LayoutMode.DETAILED;
	public Overflow overflow = Overflow.MULTI_COLUMN;

	public boolean showStock = true;
	public boolean showItemNames = true;
	public boolean showEnchantmentDetails = true;
	public boolean showDiscountedPrice = true;
	public boolean showBasePrice = false;
	public boolean showVillagerLevelAndXp = true;
	public boolean showProfessionAndBiome = true;

	public boolean textShadow = true;
	public Background background = Background.TRANSLUCENT;
	/**
	 * Clamped to 0.0 to 1.0.
	 */
	public float backgroundOpacity = 0.5F;
	public boolean border = false;
	/**
	 * ARGB, with a fully opaque alpha byte.
	 */
	public int borderColor = 0xFF3F3F3F;

	public boolean greyOutDisabledTrades = true;
	public boolean fadeIn = true;

	public enum Anchor { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }
	public enum Background { NONE, TRANSLUCENT, SOLID }
	public enum LayoutMode { DETAILED, COMPACT, ICONS_ONLY }
	public enum Overflow { MULTI_COLUMN, TRUNCATE }

	// Filtering & sorting
	public SortBy sortBy = SortBy.DEFAULT;
	public boolean hideLockedTrades = false;
	public boolean hideOutOfStock = false;
	/** Items/enchantment ids to highlight (e.g. {@code minecraft:emerald},
	 *  {@code minecraft:mending}). Empty list = no highlighting. */
	public List<String> watchlist = new ArrayList<>();
	/** ARGB, e.g. {@code 0xFFFFD700}. */
	public int highlightColor = 0xFFFFD700;
	/**
	 * This has no effect while the watchlist is empty.
	 */
	public boolean playSoundOnMatch = false;
	/** Identifier of a sound event, played when a newly rolled offer matches the watchlist. */
	public String matchSound = "block.note_block.bell";
	/** Free-text filter for offers. */
	public String filterQuery = "";

	public enum SortBy { DEFAULT, PRICE_ASC, PRICE_DESC, UNLOCK_LEVEL, AVAILABILITY }

	// Snapshot history (RAM only, never persisted)
	public boolean showRollDiff = true;
	/** Previous snapshots remembered per tracked villager. Changing it at runtime
	 *  discards the current history. */
	public int historySize = 16;

	// Developer
	public boolean debugOverlay = false;
	public boolean logPackets = false;
}
