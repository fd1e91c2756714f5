// Stand-in for Minecraft's Util platform helper: "opening" a file prints its path.
// Written for this mod's stand-in host.
package net.minecraft.util;

import java.io.File;

public final class Util {
    private static final Platform PLATFORM = new Platform();

    private Util() {
    }

    public static Platform getPlatform() {
        return PLATFORM;
    }

    public static final class Platform {
        public void openFile(File file) {
            System.out.println("opened file " + file.getAbsolutePath());
        }
    }
}
