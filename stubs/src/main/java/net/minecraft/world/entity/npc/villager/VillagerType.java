// Stand-in for Minecraft's VillagerType (the village biome), written for this mod's stand-in host.
package net.minecraft.world.entity.npc.villager;

public final class VillagerType {
}
