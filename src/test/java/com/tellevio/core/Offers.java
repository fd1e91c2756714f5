package com.tellevio.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/** Offers and snapshots built in-process, as the offers packet carries them. */
final class Offers {
    private Offers() {
    }

    static ItemStack stack(int count, String item) {
        return new ItemStack(BuiltInRegistries.ITEM.get(Identifier.tryParse(item)), count);
    }

    /** PRICE emeralds for one RESULT, with USES of MAX uses taken. */
    static MerchantOffer offer(int price, String result, int uses, int max) {
        return new MerchantOffer(stack(price, "emerald"), 0, ItemStack.EMPTY, stack(1, result), uses, max);
    }

    /**
     * capturedAtMs lets a test record the same offers at different times.
     */
    static OfferSnapshot snapshot(int level, long capturedAtMs, MerchantOffer... offers) {
        MerchantOffers list = new MerchantOffers();
        // Offers keep argument order, which the tests read back as each row's original index.
        for (MerchantOffer offer : offers) list.add(offer);
        return new OfferSnapshot(list, level, 0, true, true, capturedAtMs, true);
    }
}
