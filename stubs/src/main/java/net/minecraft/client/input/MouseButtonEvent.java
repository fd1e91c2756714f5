// Stand-in for Minecraft's MouseButtonEvent, written for this mod's stand-in host.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
