/*
 * Represents one displayed trade row: the offer, its index in the snapshot, whether a watchlist
 * keyword matched it, and whether it is new since the previous roll.
 */
package com.tellevio.core;

import java.util.Objects;

import net.minecraft.world.item.trading.MerchantOffer;

public record OfferRow(
        MerchantOffer offer,
        int originalIndex,
        boolean watchlisted,
        boolean isNew
) {
    public OfferRow {
        Objects.requireNonNull(offer, "offer");
        if (originalIndex < 0) throw new IllegalArgumentException("originalIndex must be non-negative");
    }

    /** Heuristic: vanilla exposes rows in pairs as profession level rises. */
    public int heuristicUnlockLevel() {
        // Index 0 or 1 gives level 1, index 2 or 3 gives level 2, and index 5 gives level 3.
        return originalIndex / 2 + 1;
    }
}
