// Stand-in for Minecraft's Item: an item type known by its id, written for this mod's stand-in host.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public final class Item {
    private final Identifier id;

    public static Item create(Identifier id) {
        return new Item(id);
    }

    private Item(Identifier id) {
        this.id = id;
    }

    public Identifier id() {
        return id;
    }

    public String getDescriptionId() {
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
