// Stand-in for Minecraft's Potion type, written for this mod's stand-in host.
package net.minecraft.world.item.alchemy;

public final class Potion {
}
