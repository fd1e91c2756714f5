// Stand-in for Fabric API's HUD element registry: elements in order, drawn by the stand-in game.
// Written for this mod's stand-in host.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    public static List<HudElement> elements() {
        return List.copyOf(ELEMENTS.values());
    }
}
