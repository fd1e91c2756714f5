// Stand-in for Minecraft's KeyEvent, written for this mod's stand-in host.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
