// Stand-in for Minecraft's client object: the level, player, connection, GUI, options, font and
// sound manager the mod reaches through getInstance(). Written for this mod's stand-in host.
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public final Options options;
    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    /** The entity within reach under the crosshair, picked each tick. */
    public Entity crosshairPickEntity;
    public ClientPacketListener connection;
    private final Thread thread = Thread.currentThread();
    private final SoundManager soundManager = new SoundManager();

    public Minecraft(Path runDir) {
        instance = this;
        options = new Options(runDir.resolve("options.txt"));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public DeltaTracker getDeltaTracker() {
        // The partial tick is always 1 here; the game's varies between frames.
        return runsNormally -> 1.0F;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
