// Stand-in for Minecraft's OptionsSubScreen: a titled options list laid out down the screen, a
// Done button that closes through onClose, and a return to the last screen. Written for this
// mod's stand-in host.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    protected OptionsList list;

    protected OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    protected abstract void addOptions();

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(width / 2 - font.width(title) / 2, 12, font.width(title), title));
        list = new OptionsList(width, 32, this::addRenderableWidget);
        addOptions();
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 - 100, Math.max(height - 27, list.bottom() + 4), 200, 20).build());
    }

    /**
     * Nothing saves the options here; Minecraft's screen saves them when it is removed.
     */
    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
