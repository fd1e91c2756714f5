// Stand-in for Mod Menu's ModMenuApi entrypoint type, written for this mod's stand-in host.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
