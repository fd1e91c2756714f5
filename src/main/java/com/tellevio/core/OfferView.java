/*
 * Builds the visible trade list from a snapshot. Each offer is prepared once, tested against the
 * watchlist and the filter query, and compared with the previous snapshot's signatures to flag new
 * rolls. Offers that are out of stock, locked or not matching the filter are counted as hidden,
 * and the rest are sorted by the configured order.
 */
package com.tellevio.core;

import com.tellevio.config.ModConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.item.trading.MerchantOffer;

public record OfferView(List<OfferRow> rows, int hiddenByFilter, int totalMatches) {
    public OfferView {
        rows = List.copyOf(rows);
        if (hiddenByFilter < 0 || totalMatches < 0) throw new IllegalArgumentException("Counts must be non-negative");
    }

    public static OfferView of(OfferSnapshot snapshot, OfferSnapshot previous, ModConfig config) {
        Objects.requireNonNull(snapshot, "snapshot");
        Objects.requireNonNull(config, "config");
        Settings settings = new Settings(config.hideLockedTrades, config.hideOutOfStock, config.watchlist,
                config.filterQuery, config.showRollDiff, config.sortBy);
        // This is a multiset of the previous signatures. Each current offer uses up one match, so
        // two identical offers now against one before gives the first isNew=false and the second
        // isNew=true.
        Map<OfferSignature, Integer> previousRemaining = signatureCounts(previous);
        List<OfferRow> rows = new ArrayList<>();
        int hidden = 0;
        int matches = 0;
        for (int index = 0; index < snapshot.offers().size(); index++) {
            MerchantOffer offer = snapshot.offers().get(index);
            OfferMatcher.PreparedOffer searchable = OfferMatcher.prepare(offer);
            boolean watch = searchable.matchesWatchlist(settings.watchlist());
            // The count includes watchlisted offers that end up hidden.
            if (watch) matches++;
            OfferSignature signature = OfferSignature.of(offer);
            int oldCount = previousRemaining.getOrDefault(signature, 0);
            // With no previous snapshot nothing is new. Without that check every offer would match
            // a count of 0.
            boolean isNew = settings.showRollDiff() && previous != null && oldCount == 0;
            if (oldCount > 0) previousRemaining.put(signature, oldCount - 1);
            // This uses the same two-per-level rule as OfferRow. At villager level 2, index 4
            // gives 4/2+1 = 3 > 2, so the offer is locked. A level of 0 locks nothing.
            boolean locked = snapshot.villagerLevel() > 0 && index / 2 + 1 > snapshot.villagerLevel();
            boolean hiddenNow = (settings.hideOutOfStock() && offer.isOutOfStock())
                    || (settings.hideLockedTrades() && locked)
                    || !searchable.matches(settings.filterQuery());
            if (hiddenNow) {
                hidden++;
            } else {
                rows.add(new OfferRow(offer, index, watch, isNew));
            }
        }
        rows.sort(comparator(settings.sortBy()));
        return new OfferView(rows, hidden, matches);
    }

    private static Map<OfferSignature, Integer> signatureCounts(OfferSnapshot snapshot) {
        Map<OfferSignature, Integer> result = new HashMap<>();
        if (snapshot == null) return result;
        for (MerchantOffer offer : snapshot.offers()) result.merge(OfferSignature.of(offer), 1, Integer::sum);
        return result;
    }

    private static Comparator<OfferRow> comparator(ModConfig.SortBy sort) {
        Comparator<OfferRow> base = switch (sort) {
            case DEFAULT -> Comparator.comparingInt(OfferRow::originalIndex);
            case PRICE_ASC -> Comparator.comparingInt((OfferRow row) -> price(row.offer()));
            case PRICE_DESC -> Comparator.comparingInt((OfferRow row) -> price(row.offer())).reversed();
            case UNLOCK_LEVEL -> Comparator.comparingInt(OfferRow::heuristicUnlockLevel);
            case AVAILABILITY -> Comparator.comparingInt((OfferRow row) -> remaining(row.offer())).reversed();
        };
        // Ties fall back to snapshot order, so equal keys keep a stable sequence.
        return base.thenComparingInt(OfferRow::originalIndex);
    }
    /**
     * Counts are summed whatever the item, so 10 emeralds plus 1 book gives a price of 11.
     */
    private static int price(MerchantOffer offer) { return offer.getCostA().getCount() + offer.getCostB().getCount(); }
    /**
     * The result is clamped at 0 in case uses exceed max uses.
     */
    private static int remaining(MerchantOffer offer) { return Math.max(0, offer.getMaxUses() - offer.getUses()); }

    private record Settings(boolean hideLockedTrades, boolean hideOutOfStock, List<String> watchlist,
                            String filterQuery, boolean showRollDiff, ModConfig.SortBy sortBy) {}
}
