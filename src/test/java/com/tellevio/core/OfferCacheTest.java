/*
 * Checks the offer cache's expiry against a five-second cacheTtlSeconds. The TTL is set in the
 * shared ModConfig before each test and reset to defaults afterwards. One snapshot is ten seconds
 * old and one is fresh, so reads and pruning drop only the old one.
 */
package com.tellevio.core;

import static com.tellevio.core.Offers.offer;
import static com.tellevio.core.Offers.snapshot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.tellevio.config.ModConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OfferCacheTest {
    private final OfferCache cache = new OfferCache();
    private final OfferSnapshot fresh = snapshot(1, System.currentTimeMillis(), offer(5, "paper", 0, 12));
    /**
     * Backdating by 10,000 ms puts this snapshot past a 5 s TTL but within a 30 s one.
     */
    private final OfferSnapshot tenSecondsOld = snapshot(1, System.currentTimeMillis() - 10_000, offer(5, "book", 0, 12));

    @BeforeEach
    void ttlOfFiveSeconds() {
        ModConfig config = new ModConfig();
        config.cacheTtlSeconds = 5;
        ModConfig.set(config);
    }

    @AfterEach
    void defaults() {
        ModConfig.set(new ModConfig());
    }

    @Test
    void readDropsASnapshotPastTheCurrentTtl() {
        cache.put(1, tenSecondsOld);
        cache.put(2, fresh);
        // The expired entry is removed on read, not only hidden, as size() confirms.
        assertNull(cache.get(1));
        assertSame(fresh, cache.get(2));
        assertEquals(1, cache.size());
        // Raising the TTL on the live config takes effect on the next read, without rebuilding the
        // cache.
        ModConfig.get().cacheTtlSeconds = 30;
        cache.put(1, tenSecondsOld);
        assertSame(tenSecondsOld, cache.get(1));
    }

    @Test
    void pruneDropsOnlyExpiredSnapshots() {
        cache.put(1, tenSecondsOld);
        cache.put(2, fresh);
        cache.pruneExpired();
        assertEquals(1, cache.size());
        assertSame(fresh, cache.get(2));
    }
}
