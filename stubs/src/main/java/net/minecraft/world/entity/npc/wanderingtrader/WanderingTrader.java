// Stand-in for Minecraft's WanderingTrader, written for this mod's stand-in host.
package net.minecraft.world.entity.npc.wanderingtrader;

import net.minecraft.world.entity.Entity;

public class WanderingTrader extends Entity {
    public WanderingTrader() {
        super("wandering_trader", 0.6F, 1.95F);
    }
}
