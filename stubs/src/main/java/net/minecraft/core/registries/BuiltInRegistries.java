// Stand-in for Minecraft's built-in registries: the item registry, which makes an item for any
// valid id on first use. Written for this mod's stand-in host.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    private BuiltInRegistries() {
    }

    public static final class ItemRegistry {
        private final Map<Identifier, Item> items = new ConcurrentHashMap<>();

        public Item get(Identifier id) {
            // Minecraft returns air for unknown ids instead.
            return items.computeIfAbsent(id, Item::create);
        }

        public Identifier getKey(Item item) {
            return item.id();
        }
    }
}
