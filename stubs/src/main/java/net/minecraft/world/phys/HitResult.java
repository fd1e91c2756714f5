// Stand-in for Minecraft's HitResult, written for this mod's stand-in host.
package net.minecraft.world.phys;

public record HitResult(Type getType, Vec3 getLocation) {
    public enum Type { MISS, BLOCK, ENTITY }
}
