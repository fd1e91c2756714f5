// Stand-in for Minecraft's AbstractSliderButton: a click or drag sets the 0..1 value from the mouse
// position across the track, then applies it and updates the message. Written for this mod's
// stand-in host.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void onClick(MouseButtonEvent event) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event) {
        setValueFromMouse(event.x());
    }

    private void setValueFromMouse(double mouseX) {
        double next = Math.clamp((mouseX - (x + 4)) / (width - 8), 0.0, 1.0);
        if (next != value) {
            value = next;
            applyValue();
        }
        updateMessage();
    }
}
