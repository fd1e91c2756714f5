package com.tellevio.core;

import com.tellevio.config.ModConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.item.trading.MerchantOffer;

/**
 * A bounded store of recent merchant offers: the last few distinct rolls per
 * villager, plus the most recently seen villagers. The same offer set often
 * arrives several times in a row. An entry whose <em>offer signature</em>
 * (see {@link OfferSignature}) matches the newest stored roll is dropped, so
 * repeated reads neither overwrite nor churn the history. Different rolls are
 * kept in order, newest first: {@link #previous(UUID)} returns the one before
 * the newest, enough to diff a re-roll.
 */
public final class RollHistory {
    /**
     * Caps both the rolls kept per villager and the number of villagers kept; the constructor
     * rejects values below 1.
     */
    private final int maxSize;

    /** villager id -> distinct rolls, newest first. */
    private final LinkedHashMap<UUID, Deque<Entry>> byUuid;

    /** Sized from the current config. */
    public RollHistory() {
        this(ModConfig.get());
    }

    /** Sized from a specific config. */
    public RollHistory(ModConfig config) {
        this(Objects.requireNonNull(config, "config").historySize);
    }

    /**
     * @param maxSize reads per villager AND villagers retained — re-used as a
     *                plain cap so the history can never grow without bound
     */
    public RollHistory(int maxSize) {
        if (maxSize < 1) {
            throw new IllegalArgumentException("maxSize must be at least 1");
        }
        this.maxSize = maxSize;
        // Access order (the third argument) makes get and put move a villager to the tail, so the
        // head is always the least recently touched one to evict.
        this.byUuid = new LinkedHashMap<>(16, 0.75f, true);
    }

    /** Captures a merchant's freshly read offers. Re-reads of an unchanged roll are ignored. */
    public synchronized void record(UUID uuid, OfferSnapshot snapshot) {
        Objects.requireNonNull(uuid, "uuid");
        Objects.requireNonNull(snapshot, "snapshot");

        List<OfferSignature> signature = signatures(snapshot);
        Deque<Entry> history = byUuid.get(uuid);
        // A deque in the map is never empty, so getFirst cannot throw; an identical re-read
        // returns before touching history but still counts as access in the map.
        if (history != null && history.getFirst().signature().equals(signature)) {
            return;
        }
        if (history == null) {
            history = new ArrayDeque<>();
            byUuid.put(uuid, history);
        }

        // Newest roll goes at the front; with maxSize 3 a fourth distinct roll pushes the oldest
        // off the back.
        history.addFirst(new Entry(snapshot, signature));
        while (history.size() > maxSize) {
            history.removeLast();
        }

        // Iteration order is access order, so the first key is the villager least recently
        // recorded or queried.
        while (byUuid.size() > maxSize) {
            UUID eldest = byUuid.keySet().iterator().next();
            byUuid.remove(eldest);
        }
    }

    /** The roll recorded before the newest one for a villager, or null if there is none. */
    public synchronized OfferSnapshot previous(UUID uuid) {
        Objects.requireNonNull(uuid, "uuid");
        Deque<Entry> history = byUuid.get(uuid);
        if (history == null || history.size() < 2) {
            return null;
        }
        // Skip the newest entry; the second one is the roll before it.
        Iterator<Entry> iterator = history.iterator();
        iterator.next();
        return iterator.next().snapshot();
    }

    /** Villagers with at least one recorded roll, most recently seen first. */
    public synchronized List<UUID> recent() {
        // Keys run least to most recently accessed, so reversing gives most recent first; the copy
        // is unmodifiable.
        List<UUID> recent = new ArrayList<>(byUuid.keySet());
        Collections.reverse(recent);
        return List.copyOf(recent);
    }

    /** Drops everything. */
    public synchronized void clear() {
        byUuid.clear();
    }

    public int maxSize() {
        return maxSize;
    }

    /**
     * Signatures keep offer order, so the same trades in a different order count as a new roll.
     */
    private static List<OfferSignature> signatures(OfferSnapshot snapshot) {
        List<OfferSignature> signatures = new ArrayList<>(snapshot.offers().size());
        for (MerchantOffer offer : snapshot.offers()) {
            signatures.add(OfferSignature.of(offer));
        }
        return List.copyOf(signatures);
    }

    private record Entry(OfferSnapshot snapshot, List<OfferSignature> signature) {
    }
}
