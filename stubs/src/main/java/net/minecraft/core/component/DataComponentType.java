// Stand-in for Minecraft's DataComponentType: the typed key of an item stack component.
// Written for this mod's stand-in host.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
