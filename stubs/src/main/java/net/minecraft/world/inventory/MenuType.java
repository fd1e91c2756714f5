// Stand-in for Minecraft's MenuType, written for this mod's stand-in host.
package net.minecraft.world.inventory;

public record MenuType<T>(String name) {
    public static final MenuType<Object> MERCHANT = new MenuType<>("merchant");
}
