package com.tellevio.core;

import com.tellevio.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;

public final class OfferFormatter {

    private OfferFormatter() {
    }

    /** "left/max" — gray while stock remains, dark red once an offer sells out. */
    public static Component stockLabel(MerchantOffer offer) {
        // Returns null when stock display is turned off. Callers must treat null as "draw
        // nothing".
        if (!ModConfig.get().showStock) {
            return null;
        }
        // Clamped so that uses above maxUses still show 0 and never a negative count.
        int left = Math.max(0, offer.getMaxUses() - offer.getUses());
        ChatFormatting color = left == 0 ? ChatFormatting.DARK_RED : ChatFormatting.GRAY;
        return Component.literal(left + "/" + offer.getMaxUses()).withStyle(color);
    }

    /**
     * The emerald price. Optionally shows the base price struck through before
     * the current one, and tints the current price by direction: green under
     * base (a discount), red over it (a markup).
     */
    public static Component priceLabel(MerchantOffer offer) {
        ModConfig config = ModConfig.get();
        if (!config.showDiscountedPrice) {
            return null;
        }
        // Only the first cost's count is compared, so a change in the second cost item never
        // affects the colour.
        int current = offer.getCostA().getCount();
        int base = offer.getBaseCostA().getCount();
        ChatFormatting color = ChatFormatting.WHITE;
        if (current < base) {
            color = ChatFormatting.GREEN;
        } else if (current > base) {
            color = ChatFormatting.RED;
        }

        MutableComponent label = Component.empty();
        // The struck-through base price appears only when the price differs, so an unchanged price
        // shows one number.
        if (config.showBasePrice && current != base) {
            label.append(Component.literal(String.valueOf(base))
                    .withStyle(ChatFormatting.STRIKETHROUGH, ChatFormatting.DARK_GRAY));
            label.append(Component.literal(" "));
        }
        label.append(Component.literal(String.valueOf(current)).withStyle(color));
        return label;
    }

    /**
     * The item caption: its special detail when that option is on and it has
     * one, otherwise its name when that option is on. Null when neither applies.
     */
    public static Component resultLabel(ItemStack result) {
        ModConfig config = ModConfig.get();
        List<Component> parts = new ArrayList<>();
        if (config.showItemNames) {
            parts.add(result.getHoverName());
        }
        if (config.showEnchantmentDetails) {
            Component detail = specialDetail(result);
            if (detail != null) {
                if (parts.isEmpty()) {
                    parts.add(detail);
                } else {
                    // When both options are on, the special detail replaces the name. Only one
                    // caption is ever returned.
                    parts.set(0, detail);
                }
            }
        }
        if (parts.isEmpty()) {
            return null;
        }
        return parts.getFirst();
    }

    /**
     * The item's special line — its enchantments ("Sharpness V, Sweeping Edge
     * I") or its potion effect, in that precedence. Null when it has neither.
     */
    public static Component specialDetail(ItemStack stack) {
        Component enchantments = enchantmentLabel(stack);
        if (enchantments != null) {
            return enchantments;
        }
        PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
        if (potion != null && potion.potion().isPresent()) {
            // The translation prefix is built from the item's own id, so potions, splash potions
            // and tipped arrows each get their own wording.
            return potion.getName(stack.getItem().getDescriptionId() + ".effect.");
        }
        return null;
    }

    private static Component enchantmentLabel(ItemStack stack) {
        ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
        ItemEnchantments applied = stack.get(DataComponents.ENCHANTMENTS);
        // Stored enchantments, as on books, take priority when present. Otherwise the item's
        // applied enchantments are used.
        ItemEnchantments enchantments = (stored != null && !stored.isEmpty()) ? stored : applied;
        if (enchantments == null || enchantments.isEmpty()) {
            return null;
        }
        MutableComponent label = Component.empty();
        boolean first = true;
        for (var entry : enchantments.entrySet()) {
            if (!first) {
                label.append(Component.literal(", ").withStyle(ChatFormatting.DARK_GRAY));
            }
            label.append(Enchantment.getFullname(entry.getKey(), entry.getIntValue()));
            first = false;
        }
        return label;
    }

    public static boolean isDisabled(MerchantOffer offer) {
        return offer.isOutOfStock();
    }
}
