// Stand-in for Minecraft's DataComponentMap: an item stack's components, compared by value.
// Written for this mod's stand-in host.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Minecraft's, this map is mutable.
 */
public record DataComponentMap(Map<DataComponentType<?>, Object> values) {
    public static DataComponentMap empty() {
        return new DataComponentMap(new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) values.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        values.put(type, value);
    }
}
