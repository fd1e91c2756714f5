/*
 * Opens the mod's settings screen with the modmenu command and clicks its widgets at fixed
 * coordinates, so moving a widget changes which one a press hits. It checks that toggles, cycles
 * and sliders reach the saved file, and that the position editor's drag and reset change the
 * anchor. It also checks that the keybinds screen rebinds, flags conflicts, resets and writes
 * options.txt.
 */
package com.tellevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The config screen Mod Menu opens, and the position editor and keybinds screen it leads to. */
class ScreensTest {
    @Test
    void configScreenChangesReachTheFileAndANewHistorySizeRebuildsHistory() throws Exception {
        GameSession game = new GameSession().config("\"cacheTtlSeconds\": 1");
        // The reroll is captured after the cache TTL, so a roll diff exists before the settings
        // change. The old roll had one offer and the bookshelf one is new, which gives 1 of 1.
        String out = game.run("spawn villager lib profession=librarian level=2 xp=30 at=0,0,2",
                "offer lib 12 emerald -> 1 book", "look lib", "tick 4",
                "reroll lib", "offer lib 20 emerald -> 1 bookshelf", "tick 26", "render",
                "modmenu offersplus", "mouse press 170 317", // Show Advanced...
                "mouse press 250 225", // Zombie Villagers toggle
                "mouse press 170 565", // Sort By cycle
                "mouse press 176 615", // History Size slider, near its left end
                "mouse press 170 642", // Open Config File
                "widgets", "escape", "render");
        assertTrue(out.contains("\"Roll changed: 1 of 1 new\""), out);
        assertTrue(out.contains("\"Zombie Villagers: ON\"") && out.contains("\"Sort By: Price (Low to High)\"")
                && out.contains("\"History Size: 4\""), out);
        assertTrue(out.contains("opened file " + game.config()), out);
        String config = Files.readString(game.config());
        assertTrue(config.contains("\"includeZombieVillagers\": true") && config.contains("\"sortBy\": \"PRICE_ASC\"")
                && config.contains("\"historySize\": 4"), config);
        // Changing the history size rebuilds history, so the roll-change line is gone from the
        // frame drawn after the screen closes.
        assertFalse(GameSession.lastFrame(out).contains("Roll changed"), out);
    }

    @Test
    void positionEditorDragSetsAnchorAndOffsetsResetRestoresDoneSaves() throws Exception {
        GameSession game = new GameSession();
        // The same drag from (50,50) to (400,200) runs both before and after the reset.
        String[] drag = {"mouse press 50 50", "mouse drag 400 200", "mouse release 400 200"};
        String out = game.run("modmenu offersplus", "mouse press 170 82", drag[0], drag[1], drag[2], "render",
                "mouse press 135 245", "render", drag[0], drag[1], drag[2], "mouse press 255 250"); // Done
        // The first drag stores BOTTOM_RIGHT with offsets 0 and 17. Reset restores Top Left with 4
        // and 4, and the second drag plus Done saves the first result again.
        assertTrue(out.contains("\"Bottom Right, x 0, y 17\""), out);
        assertTrue(GameSession.lastFrame(out).contains("\"Top Left, x 4, y 4\""), out);
        String config = Files.readString(game.config());
        assertTrue(config.contains("\"anchor\": \"BOTTOM_RIGHT\"") && config.contains("\"offsetX\": 0")
                && config.contains("\"offsetY\": 17"), config);
        // Done returns to the settings screen, and that is the last line printed.
        assertTrue(out.endsWith("screen opened: TelleVioConfigScreen \"Offers HUD Settings\"\n"), out);
    }

    @Test
    void keybindsScreenRebindsUnbindsResetsMarksConflictsAndSavesOptions() throws Exception {
        GameSession game = new GameSession();
        String out = game.run("modmenu offersplus", "mouse press 170 107",
                "mouse press 290 40", "tap h", // toggle: H
                "mouse press 290 64", "mouse press 10 10 1", // hold: right mouse button
                "mouse press 290 88", "tap h", "render", // sticky: H as well
                "mouse press 370 40", // reset toggle
                "mouse press 290 88", "escape", "render", "mouse press 200 250"); // Done
        // Only output from before the toggle reset is read, while toggle and sticky are both bound
        // to H.
        String conflict = out.substring(0, out.indexOf("> mouse press 370 40"));
        assertEquals(2, GameSession.count(conflict, "75x20 \"H\" [red]\"H\""), conflict);
        assertEquals(2, GameSession.count(conflict, "#FFFF5555"), conflict);
        String frame = GameSession.lastFrame(out);
        assertEquals(2, GameSession.count(frame, "75x20 \"Not Bound\""), frame);
        // The toggle's reset button is inactive once it holds its default, which is unbound.
        assertTrue(frame.contains("Button (360,37) 50x20 \"Reset\" inactive"), frame); // right of the key button
        assertTrue(frame.contains("75x20 \"Right Button\""), frame);
        // options.txt gets one line per mod key, and unbound keys are saved as
        // key.keyboard.unknown.
        assertEquals(List.of("key_key.offersplus.toggle:key.keyboard.unknown", "key_key.offersplus.hold:key.mouse.right",
                "key_key.offersplus.sticky:key.keyboard.unknown"), Files.readAllLines(game.dir.resolve("options.txt")));
    }
}
