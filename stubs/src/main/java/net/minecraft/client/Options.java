// Stand-in for Minecraft's Options: the key mappings, saved to and read from options.txt as
// "key_<name>:<key name>" lines. Written for this mod's stand-in host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
    public KeyMapping[] keyMappings = new KeyMapping[0];
    private final Path file;

    /**
     * The constructor reads nothing here, unlike the game's Options; load() must be called once
     * mappings exist.
     */
    public Options(Path file) {
        this.file = file;
    }

    public void load() {
        try {
            if (!Files.exists(file)) return;
            for (String line : Files.readAllLines(file)) {
                int colon = line.indexOf(':');
                for (KeyMapping mapping : keyMappings) {
                    if (colon > 0 && line.substring(0, colon).equals("key_" + mapping.getName())) {
                        mapping.setKey(InputConstants.getKey(line.substring(colon + 1)));
                    }
                }
            }
            KeyMapping.resetMapping();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes key lines only; the game also saves every other option.
     */
    public void save() {
        List<String> lines = new ArrayList<>();
        for (KeyMapping mapping : keyMappings) lines.add("key_" + mapping.getName() + ":" + mapping.saveString());
        try {
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
