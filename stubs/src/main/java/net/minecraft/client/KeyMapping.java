// Stand-in for Minecraft's KeyMapping: a named binding with its default and current key, queued
// clicks and held state. Written for this mod's stand-in host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int value, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(value);
        this.key = defaultKey;
        this.category = category;
        // Mappings are kept in a list here, so two with one name both stay; the game's table keyed
        // by name keeps only the last.
        ALL.add(this);
        resetMapping();
    }

    /** Rebuilds the key-to-mappings lookup after a key changed. */
    public static void resetMapping() {
        BY_KEY.clear();
        for (KeyMapping mapping : ALL) BY_KEY.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
    }

    /** A press of the key: every mapping on it is held and queues a click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) mapping.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) mapping.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public boolean isDefault() {
        return key.equals(defaultKey);
    }

    public boolean same(KeyMapping other) {
        return key.equals(other.key);
    }

    public String saveString() {
        return key.getName();
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public String getName() {
        return name;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
