// Stand-in for Minecraft's Identifier (namespace:path ids), written for this mod's stand-in host.
package net.minecraft.resources;

public record Identifier(String getNamespace, String getPath) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** "ns:path" or "path" (namespace minecraft); null when a character is not allowed. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        // ":path" gives null here; Minecraft reads it as minecraft:path.
        String ns = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        return ns.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new Identifier(ns, path) : null;
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
