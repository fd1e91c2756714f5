// Stand-in for Minecraft's ItemStack: an item, a count and its components. Written for this mod's
// stand-in host.
package net.minecraft.world.item;

import java.util.LinkedHashMap;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(BuiltInRegistries.ITEM.get(Identifier.withDefaultNamespace("air")), 0);

    private final Item item;
    private final int count;
    private final DataComponentMap components = DataComponentMap.empty();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return count <= 0 || getItem().id().getPath().equals("air");
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public DataComponentMap getComponents() {
        return components;
    }

    public <T> T get(DataComponentType<T> type) {
        return components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.set(type, value);
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.values().putAll(new LinkedHashMap<>(components.values()));
        return copy;
    }

    public Component getHoverName() {
        // Always the item's translated name, ignoring components such as a custom name, unlike
        // Minecraft's stacks.
        return Component.translatable(item.getDescriptionId());
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
