// Stand-in for Minecraft's trade screen: shows the merchant's offers and tells the server when it
// closes. Written for this mod's stand-in host.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Only lists the offers as text, unlike Minecraft's trade screen, which has slots and buttons for
 * making a trade.
 */
public class MerchantScreen extends Screen {
    public final int containerId;
    public MerchantOffers offers = new MerchantOffers();

    public MerchantScreen(int containerId, Component title) {
        super(title);
        this.containerId = containerId;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.text(font, title, 8, 6, 0xFF404040, false);
        int y = 18;
        for (MerchantOffer offer : offers) {
            String cost = offer.getCostA() + (offer.getCostB().isEmpty() ? "" : " + " + offer.getCostB());
            graphics.text(font, Component.literal(cost + " -> " + offer.getResult()), 8, y, 0xFF404040, false);
            y += 20;
        }
    }

    @Override
    public void onClose() {
        minecraft.getConnection().send(new ServerboundContainerClosePacket(containerId));
        super.onClose();
    }
}
