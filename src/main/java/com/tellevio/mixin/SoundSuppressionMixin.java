/*
 * Runs first in the client's entity-sound packet handler and stops it only when all four checks
 * pass, in this order: client thread, config switch, suppressed entity, then villager sound type.
 */
package com.tellevio.mixin;

import com.tellevio.TelleVioClient;
import com.tellevio.config.ModConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.sounds.SoundEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels the villager no/yes/trade sounds for entities the offer requester is currently
 * suppressing, when the config enables it. All other entity sounds pass through untouched.
 */
@Mixin(ClientPacketListener.class)
public abstract class SoundSuppressionMixin {
    @Inject(method = "handleSoundEntityEvent", at = @At("HEAD"), cancellable = true)
    private void offersplus$suppressSilentReaction(ClientboundSoundEntityPacket packet, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        // Off the client thread, return without cancelling so the packet goes on to the normal
        // handler and requester state is only read on that thread.
        if (!minecraft.isSameThread()) {
            return;
        }

        if (!ModConfig.get().suppressTradeGuiSound) {
            return;
        }

        // The packet's id is its source entity's id, checked against the requester.
        if (!TelleVioClient.requester().isSuppressing(packet.getId())) {
            return;
        }

        if (packet.getSound().is(SoundEvents.VILLAGER_NO.location())
                || packet.getSound().is(SoundEvents.VILLAGER_YES.location())
                || packet.getSound().is(SoundEvents.VILLAGER_TRADE.location())) {
            // Cancelling at the head skips the whole handler, so nothing plays.
            ci.cancel();
        }
    }
}
