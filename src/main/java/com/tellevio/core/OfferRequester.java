package com.tellevio.core;

import com.tellevio.TelleVioClient;
import com.tellevio.config.ModConfig;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.phys.Vec3;

/**
 * Sends an entity-interaction packet like a normal right-click would, captures the
 * resulting merchant-offer packet, and closes the server-opened screen.
 *
 * <ul>
 *   <li>At most one pending interaction at a time — a second is refused, not stacked.</li>
 *   <li>Container ids are tracked so unrelated screens are not mistaken for ours.</li>
 * </ul>
 */
public final class OfferRequester {
    /**
     * A pending request older than this is dropped by tick, freeing the single slot.
     */
    private static final long PENDING_TIMEOUT_MS = 3000;
    /**
     * How long after a silent poke isSuppressing reports true for that entity.
     */
    private static final long SUPPRESSION_WINDOW_MS = 1500;

    private final OfferCache cache;
    private final Deque<Long> recentRequests = new ArrayDeque<>();
    private final Map<Integer, Long> lastRequestByEntity = new HashMap<>();
    /** Entities we poked silently, by time of the request. */
    private final Map<Integer, Long> silentlyPokedAt = new HashMap<>();
    private Pending pending;

    private int requestsSent;
    private int responsesCaptured;

    public OfferRequester(OfferCache cache) {
        this.cache = cache;
    }

    /**
     * Attempts a silent request for this entity. Returns true if a request was sent.
     */
    public boolean maybeRequest(Minecraft minecraft, Entity entity) {
        ModConfig config = ModConfig.get();
        if (config.silentRequestMode == ModConfig.SilentRequestMode.NEVER) return false;
        ClientPacketListener connection = minecraft.getConnection();
        if (connection == null || minecraft.player == null) return false;
        long now = System.currentTimeMillis();

        // Only one pending request at a time. A new one is refused until the response, close or
        // timeout clears it.
        if (pending != null) return false;
        if (cache.hasFresh(entity.getId())) return false;
        Long last = lastRequestByEntity.get(entity.getId());
        if (last != null && now - last < config.requestCooldownMs) return false;
        // Checked last because it prunes the window. The request is recorded in it only after
        // sending.
        if (!allowedByRateLimit(now, config.globalRateLimitPerSecond)) return false;

        // Player's eye position relative to the entity, used as the interaction hit location.
        Vec3 hit = minecraft.player.getEyePosition().subtract(entity.getX(), entity.getY(), entity.getZ());
        connection.send(new ServerboundInteractPacket(entity.getId(), InteractionHand.MAIN_HAND, hit, false));

        pending = new Pending(entity.getId(), now);
        lastRequestByEntity.put(entity.getId(), now);
        // Recorded separately from pending so suppression outlives the captured response for up to
        // SUPPRESSION_WINDOW_MS.
        silentlyPokedAt.put(entity.getId(), now);
        recentRequests.addLast(now);
        requestsSent++;
        if (config.logPackets) TelleVioClient.LOGGER.info("Silent offers request sent for entity {}", entity.getId());
        return true;
    }

    /**
     * Hook for screen-open packets. Returns true when the screen is the merchant response we
     * are waiting for and must be suppressed.
     */
    public boolean onOpenScreen(int containerId, MenuType<?> menuType) {
        if (pending == null) return false;
        // Only merchant menus are claimed, and any merchant screen opened while a request is
        // pending is taken as ours.
        if (menuType != MenuType.MERCHANT) return false;
        pending.containerId = containerId;
        if (ModConfig.get().logPackets) TelleVioClient.LOGGER.info("Suppressed merchant screen for container {}", containerId);
        return true;
    }

    /**
     * Hook for the offers packet. Captures it. Returns true when the packet must be dropped
     * so the client handler cannot react to it.
     */
    public boolean onMerchantOffers(Minecraft minecraft, ClientboundMerchantOffersPacket packet) {
        int containerId = packet.getContainerId();
        OfferSnapshot snapshot = new OfferSnapshot(
                packet.getOffers(),
                packet.getVillagerLevel(),
                packet.getVillagerXp(),
                packet.showProgress(),
                packet.canRestock(),
                System.currentTimeMillis(),
                pending != null
        );

        // Without a pending request the packet came from a normal open. It is cached under the
        // crosshair target and passed on, not dropped.
        if (pending == null) {
            Entity target = minecraft.crosshairPickEntity;
            if (target != null && TargetTracker.isMerchant(target)) {
                cache.put(target.getId(), snapshot);
                TelleVioClient.onSnapshotCaptured(target.getId(), snapshot);
            }
            return false;
        }
        // containerId is -1 until the screen-open hook runs, and then any container id is
        // accepted.
        if (pending.containerId != -1 && pending.containerId != containerId) return false;

        cache.put(pending.entityId, snapshot);
        TelleVioClient.onSnapshotCaptured(pending.entityId, snapshot);
        responsesCaptured++;

        ClientPacketListener connection = minecraft.getConnection();
        // Closes the container that the screen-open hook claimed and hid.
        if (connection != null) connection.send(new ServerboundContainerClosePacket(containerId));
        if (ModConfig.get().logPackets) {
            TelleVioClient.LOGGER.info("Captured {} offers for entity {} (container {})", snapshot.size(), pending.entityId, containerId);
        }
        pending = null;
        return true;
    }

    /** Hook for close-container packets; returns true when the pending container is closed. */
    public boolean onContainerClose(int containerId) {
        if (pending != null && pending.containerId == containerId) {
            pending = null;
            return true;
        }
        return false;
    }

    public void tick() {
        // On timeout, a container already claimed is closed too. One not yet opened has nothing to
        // close.
        if (pending != null && System.currentTimeMillis() - pending.sentAtMs > PENDING_TIMEOUT_MS) {
            if (pending.containerId != -1) {
                ClientPacketListener connection = Minecraft.getInstance().getConnection();
                if (connection != null) connection.send(new ServerboundContainerClosePacket(pending.containerId));
            }
            if (ModConfig.get().logPackets) TelleVioClient.LOGGER.warn("Silent request for entity {} timed out", pending.entityId);
            pending = null;
        }
        long now = System.currentTimeMillis();
        // Pruned every tick so the map does not grow with old entities.
        silentlyPokedAt.entrySet().removeIf(e -> now - e.getValue() > SUPPRESSION_WINDOW_MS);
    }

    /** Whether an entity was poked silently within the suppression window. */
    public boolean isSuppressing(int entityId) {
        Long pokedAt = silentlyPokedAt.get(entityId);
        if (pokedAt == null) return false;
        if (System.currentTimeMillis() - pokedAt > SUPPRESSION_WINDOW_MS) {
            silentlyPokedAt.remove(entityId);
            return false;
        }
        return true;
    }

    /**
     * The requestsSent and responsesCaptured counters are kept across reset.
     */
    public void reset() {
        pending = null;
        recentRequests.clear();
        lastRequestByEntity.clear();
        silentlyPokedAt.clear();
    }

    public boolean hasPending() {
        return pending != null;
    }

    public int pendingEntityId() {
        return pending == null ? -1 : pending.entityId;
    }

    public int requestsSent() {
        return requestsSent;
    }

    public int responsesCaptured() {
        return responsesCaptured;
    }

    private boolean allowedByRateLimit(long now, int limitPerSecond) {
        // Sliding one-second window. An entry exactly 1000 ms old still counts.
        while (!recentRequests.isEmpty() && now - recentRequests.peekFirst() > 1000) {
            recentRequests.removeFirst();
        }
        // A limit of 0 or less refuses every request.
        return recentRequests.size() < limitPerSecond;
    }

    private static final class Pending {
        final int entityId;
        final long sentAtMs;
        int containerId = -1;

        Pending(int entityId, long sentAtMs) {
            this.entityId = entityId;
            this.sentAtMs = sentAtMs;
        }
    }
}
