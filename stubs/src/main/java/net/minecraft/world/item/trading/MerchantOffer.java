// Stand-in for Minecraft's MerchantOffer: a base cost, a price change on top of it, an optional
// second cost, a result and its uses. Written for this mod's stand-in host.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public final class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private final int priceChange;
    private final int uses;
    private final int maxUses;

    public MerchantOffer(ItemStack baseCostA, int priceChange, ItemStack costB, ItemStack result, int uses, int maxUses) {
        this.baseCostA = baseCostA;
        this.priceChange = priceChange;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
    }

    /** The current price: the base cost moved by the price change, never below one. */
    public ItemStack getCostA() {
        // There is no cap at the item's maximum stack size here, unlike Minecraft.
        return baseCostA.copyWithCount(Math.max(1, baseCostA.getCount() + priceChange));
    }

    public ItemStack getBaseCostA() {
        return baseCostA;
    }

    public ItemStack getCostB() {
        return costB;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getUses() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }
}
