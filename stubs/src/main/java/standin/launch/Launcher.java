// The stand-in host's launcher (in place of Fabric Loader's): bootstraps the real Mixin with this
// host's service, adds every mixin config the mods' fabric.mod.json files name, and starts the
// stand-in game in a class loader that passes each game and mod class through Mixin.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    /** Every fabric.mod.json on the class path, for the game to read entrypoints from. */
    public static final List<JsonObject> MODS = new ArrayList<>();

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("joml.nounsafe", "true");
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        ClassLoader parent = Launcher.class.getClassLoader();
        for (URL url : Collections.list(parent.getResources("fabric.mod.json"))) {
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                MODS.add(JsonParser.parseReader(in).getAsJsonObject());
            }
        }

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : MODS) {
            if (mod.has("mixins")) {
                // Only string entries are read; Fabric Loader also accepts objects that give a
                // config and an environment, which getAsString here rejects with an exception.
                for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        GameClassLoader loader = new GameClassLoader(parent, StandInMixinService.transformer());
        StandInMixinService.gameLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass("standin.game.Game").getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
