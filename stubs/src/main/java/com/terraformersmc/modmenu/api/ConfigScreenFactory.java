// Stand-in for Mod Menu's ConfigScreenFactory, written for this mod's stand-in host.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
