// Stand-in for Minecraft's InputConstants: keyboard and mouse keys, named as in options.txt.
// Written for this mod's stand-in host.
package com.mojang.blaze3d.platform;

import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    /** Named keys beyond letters and digits, with their key codes. */
    private static final Map<String, Integer> NAMED = Map.of("escape", KEY_ESCAPE, "enter", 257, "tab", 258,
            "space", 32, "left.shift", 340);
    private static final String[] MOUSE = {"left", "right", "middle"};
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    public static Key getKey(KeyEvent event) {
        return Type.KEYSYM.getOrCreate(event.key());
    }

    /** The key behind a name such as "key.keyboard.h" or "key.mouse.left"; UNKNOWN when none. */
    public static Key getKey(String name) {
        String[] parts = name.split("\\.", 3);
        if (parts.length < 3) return UNKNOWN;
        if (parts[1].equals("mouse")) {
            for (int i = 0; i < MOUSE.length; i++) if (MOUSE[i].equals(parts[2])) return Type.MOUSE.getOrCreate(i);
            return parts[2].matches("[0-9]+") ? Type.MOUSE.getOrCreate(Integer.parseInt(parts[2]) - 1) : UNKNOWN;
        }
        String key = parts[2];
        if (key.matches("[a-z0-9]")) return Type.KEYSYM.getOrCreate(Character.toUpperCase(key.charAt(0)));
        // Only the five named keys above resolve here; the game's own table names every keyboard
        // key.
        Integer code = NAMED.get(key);
        return code == null ? UNKNOWN : Type.KEYSYM.getOrCreate(code);
    }

    public enum Type {
        KEYSYM, MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type getType, int getValue) {
        public String getName() {
            if (getType == Type.MOUSE) {
                return "key.mouse." + (getValue < MOUSE.length ? MOUSE[getValue] : String.valueOf(getValue + 1));
            }
            if (getValue >= '0' && getValue <= '9' || getValue >= 'A' && getValue <= 'Z') {
                return "key.keyboard." + Character.toLowerCase((char) getValue);
            }
            return NAMED.entrySet().stream().filter(e -> e.getValue() == getValue)
                    .map(e -> "key.keyboard." + e.getKey()).findFirst().orElse("key.keyboard.unknown");
        }

        /** A letter or digit key shows its character; other keys show their name's translation. */
        public Component getDisplayName() {
            String name = getName();
            return name.matches("key\\.keyboard\\.[a-z0-9]") ? Component.literal(name.substring(13).toUpperCase())
                    : Component.translatable(name);
        }
    }
}
