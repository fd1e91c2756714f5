// Stand-in for Minecraft's ClientPacketListener: sends the client's packets to the stand-in server
// and handles the server's packets on the client thread, doing the plain game part of each.
// Written for this mod's stand-in host.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.world.inventory.MenuType;

/**
 * Opens a screen only for merchant menus and ignores every other type, unlike Minecraft, which
 * opens the matching screen for each. Entity sounds play at a fixed pitch of 1, unlike Minecraft,
 * which uses the packet's volume and pitch.
 */
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Consumer<Packet> server;

    public ClientPacketListener(Minecraft minecraft, Consumer<Packet> server) {
        this.minecraft = minecraft;
        this.server = server;
    }

    public void send(Packet packet) {
        server.accept(packet);
    }

    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        if (packet.getType() == MenuType.MERCHANT) {
            minecraft.gui.setScreen(new MerchantScreen(packet.getContainerId(), packet.getTitle()));
        }
    }

    public void handleMerchantOffers(ClientboundMerchantOffersPacket packet) {
        if (minecraft.gui.screen() instanceof MerchantScreen screen && screen.containerId == packet.getContainerId()) {
            screen.offers = packet.getOffers();
        }
    }

    public void handleContainerClose(ClientboundContainerClosePacket packet) {
        if (minecraft.gui.screen() instanceof MerchantScreen screen && screen.containerId == packet.getContainerId()) {
            minecraft.gui.setScreen(null);
        }
    }

    public void handleSoundEntityEvent(ClientboundSoundEntityPacket packet) {
        minecraft.getSoundManager().play(new SimpleSoundInstance(packet.getSound().key().identifier(), packet.source(), 1.0F));
    }
}
