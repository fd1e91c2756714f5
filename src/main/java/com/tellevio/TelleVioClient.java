package com.tellevio;

import com.tellevio.config.ConfigManager;
import com.tellevio.config.Keybinds;
import com.tellevio.config.ModConfig;
import com.tellevio.core.OfferCache;
import com.tellevio.core.OfferRequester;
import com.tellevio.core.OfferSignature;
import com.tellevio.core.OfferSnapshot;
import com.tellevio.core.OfferView;
import com.tellevio.core.RollHistory;
import com.tellevio.core.TargetTracker;
import com.tellevio.render.TelleVioRenderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint holding the shared cache, requester, tracker, roll history and sticky pin; all
 * of it is static, so the HUD renderer and keybinds reach it without an instance.
 */
public final class TelleVioClient implements ClientModInitializer {
	public static final String MOD_ID = "offersplus";
	public static final Logger LOGGER = LoggerFactory.getLogger("OffersPlus");

	private static final OfferCache CACHE = new OfferCache();
	private static final OfferRequester REQUESTER = new OfferRequester(CACHE);
	private static final TargetTracker TRACKER = new TargetTracker();
	/**
	 * Sixteen is only a placeholder until onInitializeClient rebuilds it from the loaded config;
	 * onConfigSaved may replace it again later.
	 */
	private static RollHistory history = new RollHistory(16);

	/** Last roll checked for watchlist matches, per villager - suppresses re-notifying on the same roll. */
	private static final Map<UUID, List<OfferSignature>> NOTIFIED_ROLLS =
			new LinkedHashMap<>(64, 0.75F, true) {
				// Access-ordered map capped at 64 villagers, so the least recently touched entry
				// is dropped once a 65th arrives.
				@Override
				protected boolean removeEldestEntry(Map.Entry<UUID, List<OfferSignature>> eldest) {
					return size() > 64;
				}
			};

	/** Entity the user pinned with the sticky keybind; -1 when not pinned. */
	private static int stickyEntityId = -1;
	/** Last snapshot seen for the pinned villager, held across cache evictions. */
	private static OfferSnapshot stickySnapshot;

	/**
	 * Instance field, so it starts at 0 and the first tick with a level always prunes.
	 */
	private long lastPruneMs;

	public static OfferCache cache() {
		return CACHE;
	}

	public static OfferRequester requester() {
		return REQUESTER;
	}

	public static TargetTracker tracker() {
		return TRACKER;
	}

	public static RollHistory history() {
		return history;
	}

	/** The snapshot captured before the villager's most recent roll. */
	public static OfferSnapshot previousSnapshot(Entity entity) {
		return entity == null ? null : history.previous(entity.getUUID());
	}

	/** Called after a config save; rebuilds the history if its size changed. */
	public static void onConfigSaved() {
		// A new history is built only when the size differs; the old snapshots are dropped, and
		// the notified rolls are cleared so the next capture can notify again.
		if (history.maxSize() != ModConfig.get().historySize) {
			history = new RollHistory(ModConfig.get());
			NOTIFIED_ROLLS.clear();
		}
	}

	/** Records a captured trade snapshot and plays the match sound for new watchlist hits. */
	public static void onSnapshotCaptured(int entityId, OfferSnapshot snapshot) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) {
			return;
		}
		// Snapshots for entities not in the current level are dropped before recording, since
		// history is keyed by UUID.
		Entity entity = mc.level.getEntity(entityId);
		if (entity == null) {
			return;
		}
		UUID villagerId = entity.getUUID();
		// History is recorded before the match check, so the previous snapshot used in the match
		// view is the one captured before this roll.
		history.record(villagerId, snapshot);

		ModConfig config = ModConfig.get();
		if (config.playSoundOnMatch && !config.watchlist.isEmpty()) {
			List<OfferSignature> signature = snapshot.offers().stream()
					.map(OfferSignature::of)
					.toList();
			// Identical offer signatures mean the same roll was captured again, so the sound is
			// not replayed.
			if (signature.equals(NOTIFIED_ROLLS.get(villagerId))) {
				return; // same roll re-sent - don't re-notify
			}
			OfferView view = OfferView.of(snapshot, history.previous(villagerId), config);
			if (view.totalMatches() > 0) {
				// An unparsable sound id plays nothing, but the roll is still marked as notified
				// below.
				Identifier soundId = Identifier.tryParse(config.matchSound);
				if (soundId != null) {
					SoundEvent sound = SoundEvent.createVariableRangeEvent(soundId);
					mc.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F));
				}
			}
			// The roll is stored even when nothing matched, so a later resend of that roll is not
			// checked again.
			NOTIFIED_ROLLS.put(villagerId, signature);
		}
	}

	public static boolean isSticky() {
		return stickyEntityId != -1;
	}

	/** Pin the currently tracked villager's shop, or release it. */
	public static void toggleSticky() {
		Minecraft mc = Minecraft.getInstance();
		// Pressing the key while pinned always releases the pin, whatever is targeted.
		if (stickyEntityId != -1) {
			stickyEntityId = -1;
			stickySnapshot = null;
			notifyPlayer(mc, "offersplus.message.sticky_off");
			return;
		}
		Entity current = TRACKER.current();
		if (current == null) {
			return;
		}
		OfferSnapshot snapshot = CACHE.get(current.getId());
		// A villager can be pinned only once its offers are cached; otherwise the press does
		// nothing and no message is shown.
		if (snapshot == null) {
			return;
		}
		stickyEntityId = current.getId();
		stickySnapshot = snapshot;
		notifyPlayer(mc, "offersplus.message.sticky_on");
	}

	/** The snapshot the HUD should display right now; null when nothing is shown this tick. */
	public static OfferSnapshot displayedSnapshot() {
		if (!Keybinds.holdSatisfied()) {
			return null;
		}
		if (stickyEntityId != -1) {
			OfferSnapshot live = CACHE.get(stickyEntityId);
			// Falls back to the held snapshot when the live entry was pruned or evicted, so a
			// pinned shop outlives the cache TTL.
			return live != null ? live : stickySnapshot;
		}
		Entity current = TRACKER.current();
		if (current == null) {
			return null;
		}
		return CACHE.get(current.getId());
	}

	/** The entity the HUD header refers to - the pinned one when sticky, else the focused one. */
	public static Entity displayedEntity() {
		Minecraft mc = Minecraft.getInstance();
		// With no level loaded, this falls back to the tracked entity even while pinned.
		if (stickyEntityId != -1 && mc.level != null) {
			return mc.level.getEntity(stickyEntityId);
		}
		return TRACKER.current();
	}

	@Override
	public void onInitializeClient() {
		ModConfig.set(ConfigManager.load());
		history = new RollHistory(ModConfig.get());
		Keybinds.register();

		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath(MOD_ID, "offers"),
				new TelleVioRenderer());

		ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);

		// Both joining and leaving clear all per-world state, since entity ids and cached offers
		// do not carry across connections.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> resetState());
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> resetState());

		LOGGER.info("Offers HUD initialised (client-side only)");
	}

	/**
	 * End-of-tick housekeeping: keybind processing, crosshair tracking, request
	 * dispatch and cache maintenance.
	 */
	private void onClientTick(Minecraft mc) {
		// Keybinds are drained before the enabled check, so the toggle key still works while the
		// HUD is disabled.
		Keybinds.tick(mc);

		if (!ModConfig.get().enabled) {
			TRACKER.reset();
			return;
		}
		if (mc.level == null || mc.player == null) {
			return;
		}

		REQUESTER.tick();
		TRACKER.tick(mc);
		// A shop cached before the focused villager levelled up is dropped, so it is fetched again.
		if (TRACKER.current() instanceof Villager villager) {
			CACHE.invalidateIfChanged(villager.getId(), villager.getVillagerData().level(), villager.getVillagerXp());
		}

		Entity target = TRACKER.current();
		if (target != null && TRACKER.dwellSatisfied() && Keybinds.holdSatisfied()) {
			REQUESTER.maybeRequest(mc, target);
		}

		long now = System.currentTimeMillis();
		// Pruning runs at most once per second rather than every tick.
		if (now - lastPruneMs > 1000) {
			CACHE.pruneExpired();
			lastPruneMs = now;
		}
	}

	private void resetState() {
		CACHE.clear();
		REQUESTER.reset();
		TRACKER.reset();
		history.clear();
		NOTIFIED_ROLLS.clear();
		stickyEntityId = -1;
		stickySnapshot = null;
	}

	private static void notifyPlayer(Minecraft mc, String translationKey) {
		mc.gui.hud.setOverlayMessage(Component.translatable(translationKey), false);
	}
}
