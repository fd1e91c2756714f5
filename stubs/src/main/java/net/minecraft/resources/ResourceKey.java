// Stand-in for Minecraft's ResourceKey, written for this mod's stand-in host.
package net.minecraft.resources;

/**
 * Holds no registry key, unlike Minecraft's ResourceKey.
 */
public record ResourceKey<T>(Identifier identifier) {
    public static <T> ResourceKey<T> of(String path) {
        return new ResourceKey<>(Identifier.tryParse(path));
    }
}
