// Stand-in for Minecraft's merchant-offers packet, written for this mod's stand-in host.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.trading.MerchantOffers;

public record ClientboundMerchantOffersPacket(int getContainerId, MerchantOffers getOffers, int getVillagerLevel,
        int getVillagerXp, boolean showProgress, boolean canRestock) implements Packet {
}
