// Stand-in for Minecraft's ZombieVillager, written for this mod's stand-in host.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.Entity;

public class ZombieVillager extends Entity {
    public ZombieVillager() {
        super("zombie_villager", 0.6F, 1.95F);
    }
}
