// Stand-in for Minecraft's Villager on the client: its synced villager data, XP and unhappy
// counter (the ticks its head still rolls). Written for this mod's stand-in host.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.Entity;

public class Villager extends Entity {
    private VillagerData villagerData;
    private int villagerXp;
    private int unhappyCounter;

    public Villager(VillagerData data, int xp, boolean baby) {
        super("villager", baby ? 0.3F : 0.6F, baby ? 0.95F : 1.95F);
        this.villagerData = data;
        this.villagerXp = xp;
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData data) {
        this.villagerData = data;
    }

    public int getVillagerXp() {
        return villagerXp;
    }

    public void setVillagerXp(int xp) {
        this.villagerXp = xp;
    }

    /** Read by the renderer: above zero, the villager shakes its head. */
    public int getUnhappyCounter() {
        return unhappyCounter;
    }

    public void setUnhappyCounter(int ticks) {
        this.unhappyCounter = ticks;
    }
}
