// Stand-in for Minecraft's server's container-close packet, written for this mod's stand-in host.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerClosePacket(int getContainerId) implements Packet {
}
