/*
 * Drives the hold, sticky and toggle keys through one session, then checks five rendered frames
 * and the saved config. With holdToShow on, the panel shows only while the hold key is down or the
 * shop is pinned. The toggle key writes enabled false to the file.
 */
package com.tellevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The toggle, hold-to-show and sticky keys, pressed in the stand-in game. */
class KeybindsTest {
    @Test
    void holdShowsTheHudStickyPinsTheShopAndToggleDisablesIt() throws Exception {
        GameSession game = new GameSession().config("\"holdToShow\": true");
        String out = game.run(
                "spawn villager lib profession=librarian at=0,0,2", "offer lib 9 paper -> 1 emerald",
                "bind key.offersplus.hold g", "bind key.offersplus.sticky j", "bind key.offersplus.toggle h",
                "look lib", "tick 8", "render",
                "press g", "tick 8", "render", "release g", "render",
                "press g", "tap j", "tick 1", "look 0 0 -5", "tick 2", "render",
                "tap j", "tick 1", "render", "release g",
                "tap h", "tick 1");
        List<String> frames = GameSession.frames(out);
        // Each of the five render commands prints one frame. Frames 3 and 4 come after looking
        // away, so only the pin keeps frame 3 showing the shop.
        assertEquals(5, frames.size(), out);
        // Held: shown; released: hidden; pinned: shown while looking away; unpinned: hidden.
        boolean[] shown = {false, true, false, true, false};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], frames.get(i).contains("minecraft:paper x9"), "frame " + i + ": " + out);
        }
        assertTrue(out.contains("overlay \"Offers pinned\"") && out.contains("overlay \"Offers unpinned\""), out);
        assertTrue(out.contains("overlay \"Offers HUD disabled\""), out);
        String config = Files.readString(game.config());
        assertTrue(config.contains("\"enabled\": false"), config);
    }
}
