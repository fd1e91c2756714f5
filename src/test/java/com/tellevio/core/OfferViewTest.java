/*
 * Checks how OfferView turns an OfferSnapshot into display rows. It covers three behaviours:
 * filtering locked and sold-out offers under ModConfig flags, ordering by price or by stock left
 * with ties kept in snapshot order, and marking a row new against a previous snapshot. Each case
 * builds offers with the Offers helpers and reads back each row's originalIndex or isNew.
 */
package com.tellevio.core;

import static com.tellevio.core.Offers.offer;
import static com.tellevio.core.Offers.snapshot;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tellevio.config.ModConfig;

import java.util.List;

import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.Test;

class OfferViewTest {
    /**
     * Gives the rows' positions in the snapshot in display order, so an assertion shows both which
     * offers survived and how they were ordered.
     */
    private static List<Integer> order(OfferView view) {
        return view.rows().stream().map(OfferRow::originalIndex).toList();
    }

    @Test
    void hidesLockedAndSoldOutOffers() {
        // A level-1 villager has its first two offers unlocked; the third is locked.
        OfferSnapshot snapshot = snapshot(1, 0, offer(5, "paper", 0, 12), offer(6, "book", 12, 12), offer(7, "bell", 0, 12));
        ModConfig config = new ModConfig();
        config.hideLockedTrades = true;
        OfferView view = OfferView.of(snapshot, null, config);
        // Only the locked third offer drops here; the second is sold out (12 of 12 uses) but stays
        // while hideOutOfStock is off.
        assertEquals(List.of(0, 1), order(view));
        config.hideOutOfStock = true;
        view = OfferView.of(snapshot, null, config);
        assertEquals(List.of(0), order(view));
        // One locked offer and one sold-out offer make the count of 2.
        assertEquals(2, view.hiddenByFilter());
    }

    @Test
    void sortsByPriceAndByStockLeftKeepingTiesInOrder() {
        OfferSnapshot snapshot = snapshot(5, 0, offer(9, "paper", 10, 12), offer(3, "book", 0, 12),
                offer(9, "bell", 0, 4), offer(5, "lantern", 8, 12));
        ModConfig config = new ModConfig();
        config.sortBy = ModConfig.SortBy.PRICE_ASC;
        // Prices 9, 3, 9, 5 sort to 3 (index 1), 5 (index 3), then the two 9s, with index 0 kept
        // ahead of index 2.
        assertEquals(List.of(1, 3, 0, 2), order(OfferView.of(snapshot, null, config)));
        config.sortBy = ModConfig.SortBy.AVAILABILITY;
        // Stock left is max minus uses: 2, 12, 4, 4. Most left comes first, and the tie between
        // indexes 2 and 3 keeps snapshot order.
        assertEquals(List.of(1, 2, 3, 0), order(OfferView.of(snapshot, null, config)));
    }

    @Test
    void duplicatedOfferIsNewOnlyBeyondItsEarlierCopies() {
        MerchantOffer paper = offer(9, "paper", 0, 12);
        OfferSnapshot previous = snapshot(2, 0, paper, offer(3, "book", 0, 12));
        OfferSnapshot current = snapshot(2, 1, paper, offer(9, "paper", 0, 12), offer(3, "book", 0, 12));
        List<Boolean> isNew = OfferView.of(current, previous, new ModConfig()).rows().stream().map(OfferRow::isNew).toList();
        // The previous roll held one paper offer, so only the second, equal paper offer counts as
        // new.
        assertEquals(List.of(false, true, false), isNew);
    }
}
