// Stand-in for Minecraft's entity-sound packet, written for this mod's stand-in host.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;

/**
 * Carries no volume, pitch or seed, and the source is a string, not a SoundSource.
 */
public record ClientboundSoundEntityPacket(Holder<SoundEvent> getSound, String source, int getId) implements Packet {
}
