// Stand-in for Minecraft's VillagerData: village type, profession, level and the level XP
// thresholds. Written for this mod's stand-in host.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;

public record VillagerData(Holder<VillagerType> type, Holder<VillagerProfession> profession, int level) {
    /** XP at which each level starts: level 1 at 0, level 2 at 10, ... level 5 at 250. */
    private static final int[] LEVEL_XP = {0, 10, 70, 150, 250};

    public static boolean canLevelUp(int level) {
        return level >= 1 && level < 5;
    }

    public static int getMinXpPerLevel(int level) {
        return canLevelUp(level) ? LEVEL_XP[level - 1] : 0;
    }

    public static int getMaxXpPerLevel(int level) {
        return canLevelUp(level) ? LEVEL_XP[level] : 0;
    }
}
