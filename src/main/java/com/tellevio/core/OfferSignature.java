/*
 * Compares offers by value between snapshots. It records the base first cost, the second cost and
 * the result, each as item, count and component map. OfferView counts these signatures in the
 * previous snapshot to flag offers as new.
 */
package com.tellevio.core;

import java.util.Objects;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

/** Stable value-based signature for comparing merchant roll output between snapshots. */
public record OfferSignature(
        StackSignature costA,
        StackSignature costB,
        StackSignature result
) {
    public OfferSignature {
        Objects.requireNonNull(costA, "costA");
        Objects.requireNonNull(costB, "costB");
        Objects.requireNonNull(result, "result");
    }

    public static OfferSignature of(MerchantOffer offer) {
        Objects.requireNonNull(offer, "offer");
        // The base first cost is used, not the adjusted one, so price changes from demand or
        // discounts leave the signature unchanged.
        return new OfferSignature(
                StackSignature.of(offer.getBaseCostA()),
                StackSignature.of(offer.getCostB()),
                StackSignature.of(offer.getResult())
        );
    }

    /**
     * Record equality compares item, count and the component map, so an enchanted and a plain
     * stack of the same item differ.
     */
    public record StackSignature(Item item, int count, DataComponentMap components) {
        public StackSignature {
            Objects.requireNonNull(item, "item");
            Objects.requireNonNull(components, "components");
        }

        public static StackSignature of(ItemStack stack) {
            Objects.requireNonNull(stack, "stack");
            return new StackSignature(stack.getItem(), stack.getCount(), stack.getComponents());
        }
    }
}
