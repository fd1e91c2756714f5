// Stand-in for Minecraft's NarratableEntry marker, written for this mod's stand-in host.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
