// Stand-in for Minecraft's SoundEvents: the villager sounds the stand-in server plays.
// Written for this mod's stand-in host.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
    public static final SoundEvent VILLAGER_YES = of("entity.villager.yes");
    public static final SoundEvent VILLAGER_TRADE = of("entity.villager.trade");

    private SoundEvents() {
    }

    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
