// Stand-in for Minecraft's Enchantment: only its display name, written for this mod's stand-in host.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class Enchantment {
    /** "Sharpness V": the enchantment's name, a space and its level as a numeral. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        String name = enchantment.key().identifier().toString().replace(':', '.');
        MutableComponent label = Component.translatable("enchantment." + name);
        // The level is always added; Minecraft hides it for one-level enchantments.
        return label.append(Component.literal(" ")).append(Component.translatable("enchantment.level." + level));
    }
}
