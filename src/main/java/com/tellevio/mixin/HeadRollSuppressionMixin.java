package com.tellevio.mixin;

import com.tellevio.TelleVioClient;
import com.tellevio.config.ModConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reads the unhappy counter as 0 for villagers the offer requester just poked silently, when the
 * config enables it, so the renderer does not roll their heads.
 */
@Mixin(Villager.class)
public abstract class HeadRollSuppressionMixin {
    /**
     * Injected at HEAD and cancellable, so setting a return value skips the real getter; returning
     * without one leaves the game's own counter.
     */
    @Inject(method = "getUnhappyCounter", at = @At("HEAD"), cancellable = true)
    private void offersplus$calmSilentlyPoked(CallbackInfoReturnable<Integer> cir) {
        // Only the client thread's reads are changed; the requester's state belongs to it.
        if (!Minecraft.getInstance().isSameThread()) {
            return;
        }

        // The config is read on every call, so switching the option applies from the next read.
        if (!ModConfig.get().suppressVillagerHeadRolling) {
            return;
        }

        // The requester is keyed by entity id; only those ids read as 0.
        if (TelleVioClient.requester().isSuppressing(((Villager) (Object) this).getId())) {
            cir.setReturnValue(0);
        }
    }
}
