/*
 * Holds one captured offer list with the villager's level, xp, display flags, capture time and
 * whether a silent request produced it.
 */
package com.tellevio.core;

import net.minecraft.world.item.trading.MerchantOffers;

public record OfferSnapshot(
        MerchantOffers offers,
        int villagerLevel,
        int villagerXp,
        boolean showProgress,
        boolean canRestock,
        long capturedAtMs,
        boolean silent
) {
    public boolean isExpired(long nowMs, int ttlSeconds) {
        // 1000L keeps the product from overflowing int. With ttl 30 and capture at 1000, the
        // snapshot expires once now passes 31000.
        return nowMs - capturedAtMs > ttlSeconds * 1000L;
    }

    public int size() {
        return offers.size();
    }
}
