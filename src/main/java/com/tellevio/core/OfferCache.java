package com.tellevio.core;

import com.tellevio.config.ModConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Raw per-villager offer snapshots, keyed by entity id and expiring after the
 * configured TTL.
 */
public final class OfferCache {

    /**
     * The map is concurrent, so put, get and prune can run without outside locking.
     */
    private final Map<Integer, OfferSnapshot> byEntityId = new ConcurrentHashMap<>();

    public void put(int entityId, OfferSnapshot snapshot) {
        this.byEntityId.put(entityId, snapshot);
    }

    public OfferSnapshot get(int entityId) {
        OfferSnapshot snapshot = this.byEntityId.get(entityId);
        if (snapshot == null) {
            return null;
        }
        // Expiry is checked on read using the current TTL setting, so lowering the TTL hides old
        // entries at once. An expired entry is removed as a side effect.
        if (snapshot.isExpired(System.currentTimeMillis(), ModConfig.get().cacheTtlSeconds)) {
            this.byEntityId.remove(entityId);
            return null;
        }
        return snapshot;
    }

    public boolean hasFresh(int entityId) {
        return get(entityId) != null;
    }

    public void invalidate(int entityId) {
        this.byEntityId.remove(entityId);
    }

    /**
     * Drops the snapshot if the villager's reported level or xp differs from
     * the one it was taken at. Ignored when the user opted out of level-up
     * invalidation.
     */
    public void invalidateIfChanged(int entityId, int villagerLevel, int villagerXp) {
        if (!ModConfig.get().invalidateOnLevelUp) {
            return;
        }
        // Reads the map directly rather than through get, so an expired entry can be compared here
        // and removed without its TTL being checked.
        OfferSnapshot snapshot = this.byEntityId.get(entityId);
        if (snapshot != null && (snapshot.villagerLevel() != villagerLevel || snapshot.villagerXp() != villagerXp)) {
            this.byEntityId.remove(entityId);
        }
    }

    public void clear() {
        this.byEntityId.clear();
    }

    public int size() {
        return this.byEntityId.size();
    }

    /** Housekeeping — drop everything past its TTL. */
    public void pruneExpired() {
        long now = System.currentTimeMillis();
        int ttl = ModConfig.get().cacheTtlSeconds;
        // Removing through the iterator is allowed on ConcurrentHashMap and does not throw while
        // other threads write.
        Iterator<Map.Entry<Integer, OfferSnapshot>> it = this.byEntityId.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().isExpired(now, ttl)) {
                it.remove();
            }
        }
    }
}
