/*
 * Checks RollHistory, which records offer snapshots per villager UUID and gives back the roll
 * before the current one. The tests expect that recording the same offers again leaves that
 * earlier roll in place. They also expect the constructor's size to cap the rolls kept per
 * villager and the villagers kept, dropping the villager seen least recently.
 */
package com.tellevio.core;

import static com.tellevio.core.Offers.offer;
import static com.tellevio.core.Offers.snapshot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RollHistoryTest {
    /**
     * Builds a level-1 roll with one offer, so two rolls differ only by result item and capture
     * time.
     */
    private static OfferSnapshot roll(String result, long capturedAtMs) {
        return snapshot(1, capturedAtMs, offer(5, result, 0, 12));
    }

    @Test
    void theSameRollCapturedAgainKeepsThePreviousOne() {
        RollHistory history = new RollHistory(16);
        UUID villager = UUID.randomUUID();
        OfferSnapshot first = roll("paper", 1);
        history.record(villager, first);
        history.record(villager, roll("book", 2));
        // Same offers as the last roll with a later capture time, so the paper roll must still
        // come back as previous.
        history.record(villager, roll("book", 3));
        assertSame(first, history.previous(villager));
    }

    @Test
    void sizeCapsRollsPerVillagerAndDropsTheLeastRecentlySeenVillager() {
        RollHistory single = new RollHistory(1);
        UUID villager = UUID.randomUUID();
        single.record(villager, roll("paper", 1));
        single.record(villager, roll("book", 2));
        // With a size of 1 only the latest roll is kept, so there is nothing before it.
        assertNull(single.previous(villager));

        RollHistory history = new RollHistory(2);
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID();
        history.record(a, roll("paper", 1));
        history.record(b, roll("paper", 2));
        // Reading a marks it as seen, so b, recorded later, becomes the least recently seen and is
        // dropped when c arrives; recent lists the newest first.
        history.previous(a);
        history.record(c, roll("paper", 3));
        assertEquals(List.of(c, a), history.recent());
    }
}
