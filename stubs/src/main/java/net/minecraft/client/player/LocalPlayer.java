// Stand-in for Minecraft's LocalPlayer: the client's own player, with sneaking and game mode.
// Written for this mod's stand-in host.
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    public boolean crouching;
    public String gameMode = "survival";

    public LocalPlayer() {
        super("player", 0.6F, 1.8F);
    }

    @Override
    public float getEyeHeight() {
        return crouching ? 1.27F : 1.62F;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public boolean isCreative() {
        return gameMode.equals("creative");
    }

    public boolean isSpectator() {
        return gameMode.equals("spectator");
    }
}
