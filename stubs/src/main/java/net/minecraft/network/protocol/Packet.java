// Stand-in for Minecraft's Packet marker type, written for this mod's stand-in host.
package net.minecraft.network.protocol;

/**
 * Unlike Minecraft's generic Packet, this stub has no listener type and no handle method.
 */
public interface Packet {
}
