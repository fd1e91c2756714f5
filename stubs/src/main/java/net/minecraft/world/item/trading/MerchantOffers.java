// Stand-in for Minecraft's MerchantOffers list, written for this mod's stand-in host.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public final class MerchantOffers extends ArrayList<MerchantOffer> {
}
