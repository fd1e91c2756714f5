// Stand-in for Minecraft's SoundManager: prints each sound it is asked to play.
// Written for this mod's stand-in host.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.println("sound " + sound.location() + " source=" + sound.source());
    }
}
