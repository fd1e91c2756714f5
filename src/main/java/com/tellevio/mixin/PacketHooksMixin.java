/*
 * Intercepts three client packet handlers at their start: screen opening, merchant offers and
 * container closing. Each hook passes the packet's data to the shared requester from
 * TelleVioClient. It cancels the game's own handling only when the requester returns true, so
 * unrelated packets pass through unchanged. Calls made off the client thread return early and
 * leave the game handler to run as usual.
 */
package com.tellevio.mixin;

import com.tellevio.TelleVioClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the screen-open, merchant-offers and container-close packets to the offer requester, and
 * drops the ones that belong to a silent request before the game reacts to them.
 */
@Mixin(ClientPacketListener.class)
public abstract class PacketHooksMixin {
    @Inject(method = "handleOpenScreen", at = @At("HEAD"), cancellable = true)
    private void offersplus$hideRequestedScreen(ClientboundOpenScreenPacket packet, CallbackInfo ci) {
        // Like the sound hook, only the client-thread pass is looked at.
        if (!Minecraft.getInstance().isSameThread()) {
            return;
        }
        // The requester gets the container id and menu type. True means this screen was claimed by
        // the pending request and must not open.
        if (TelleVioClient.requester().onOpenScreen(packet.getContainerId(), packet.getType())) {
            ci.cancel();
        }
    }

    @Inject(method = "handleMerchantOffers", at = @At("HEAD"), cancellable = true)
    private void offersplus$captureOffers(ClientboundMerchantOffersPacket packet, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!minecraft.isSameThread()) {
            return;
        }
        // Unlike the other two hooks, this one passes the Minecraft instance and the whole packet
        // rather than a single field.
        if (TelleVioClient.requester().onMerchantOffers(minecraft, packet)) {
            ci.cancel();
        }
    }

    @Inject(method = "handleContainerClose", at = @At("HEAD"), cancellable = true)
    private void offersplus$closeRequestedContainer(ClientboundContainerClosePacket packet, CallbackInfo ci) {
        if (!Minecraft.getInstance().isSameThread()) {
            return;
        }
        // True means the closed container id was the one the pending request claimed, so the
        // game's close handling is skipped.
        if (TelleVioClient.requester().onContainerClose(packet.getContainerId())) {
            ci.cancel();
        }
    }
}
