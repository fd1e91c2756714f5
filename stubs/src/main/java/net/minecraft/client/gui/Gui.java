// Stand-in for Minecraft's GUI state: the open screen (at a fixed GUI size) and the HUD's overlay
// message and hidden flag. Written for this mod's stand-in host.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;

    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /**
     * The old screen gets no removed() call here, and null stays null, where the game may open a
     * title or death screen.
     */
    public void setScreen(Screen next) {
        if (screen != null) System.out.println("screen closed: " + describe(screen));
        screen = next;
        if (next != null) {
            next.init(minecraft, WIDTH, HEIGHT);
            System.out.println("screen opened: " + describe(next));
        }
    }

    private static String describe(Screen screen) {
        return screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"";
    }

    public static final class Hud {
        private boolean hidden;

        public void setOverlayMessage(Component message, boolean animate) {
            System.out.println("overlay \"" + message.getString() + "\"");
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
