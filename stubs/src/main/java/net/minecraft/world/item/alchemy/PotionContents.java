// Stand-in for Minecraft's PotionContents component, written for this mod's stand-in host.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public record PotionContents(Optional<Holder<Potion>> potion) {
    /** The prefix followed by the potion's name, e.g. "item.minecraft.potion.effect.healing". */
    public Component getName(String prefix) {
        return Component.translatable(prefix + potion.map(p -> p.key().identifier().getPath()).orElse("empty"));
    }
}
