// Stand-in for Minecraft's client's container-close packet, written for this mod's stand-in host.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundContainerClosePacket(int containerId) implements Packet {
}
