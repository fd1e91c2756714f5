// Stand-in for Minecraft's Holder (a registry entry with its key), written for this mod's stand-in host.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key, T value) {
    public static <T> Holder<T> of(String id, T value) {
        return new Holder<>(ResourceKey.of(id), value);
    }

    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(key);
    }

    public boolean is(Identifier id) {
        return key != null && key.identifier().equals(id);
    }

    public boolean is(ResourceKey<T> other) {
        return other.equals(key);
    }
}
