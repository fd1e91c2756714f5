// Stand-in for Minecraft's language table: English strings read from every assets/*/lang/en_us.json
// on the class path. Written for this mod's stand-in host.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

/**
 * Reads only English at first use and keeps that table afterwards, unlike Minecraft, which also
 * loads the chosen language. A key found in several files takes the value read last, in class path
 * order.
 */
public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Map<String, String> strings;

    private Language() {
    }

    /** The English text of a key; the fallback, else the key itself, when no file names it. */
    public static synchronized String get(String key, String fallback) {
        if (strings == null) strings = load();
        String value = strings.get(key);
        return value != null ? value : fallback != null ? fallback : key;
    }

    private static Map<String, String> load() {
        Map<String, String> table = new HashMap<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root.resolve("assets"), 3)) {
                        for (Path file : files.filter(p -> LANG_FILE.matcher(root.relativize(p).toString()
                                .replace(File.separatorChar, '/')).matches()).toList()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                read(in, table);
                            }
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.exists(root)) {
                    try (ZipFile zip = new ZipFile(root.toFile())) {
                        for (var e : zip.stream().filter(e -> LANG_FILE.matcher(e.getName()).matches()).toList()) {
                            try (InputStream in = zip.getInputStream(e)) {
                                read(in, table);
                            }
                        }
                    }
                }
            } catch (java.nio.file.NoSuchFileException ignored) {
                // no assets in this entry
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read language files in " + entry, e);
            }
        }
        return table;
    }

    private static void read(InputStream in, Map<String, String> table) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
    }
}
