// Stand-in for Minecraft's VillagerProfession keys, written for this mod's stand-in host.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.resources.ResourceKey;

public final class VillagerProfession {
    public static final ResourceKey<VillagerProfession> NONE = ResourceKey.of("none");
}
