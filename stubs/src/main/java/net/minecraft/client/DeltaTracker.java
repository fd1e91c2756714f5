// Stand-in for Minecraft's DeltaTracker, written for this mod's stand-in host.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
