package com.tellevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Leaving and joining a world in the stand-in game drops the shop, the pin and the roll history. */
class ConnectionTest {
    @Test
    void rejoiningClearsCachedShopPinAndHistory() throws Exception {
        GameSession game = new GameSession();
        // The reroll after rejoining gives lib a new roll; looking away first checks that no pin
        // survived.
        String out = game.run(
                "spawn villager lib profession=librarian at=0,0,2", "offer lib 9 paper -> 1 emerald",
                "bind key.offersplus.sticky j", "look lib", "tick 8", "tap j", "tick 1",
                "disconnect", "join", "reroll lib", "offer lib 3 emerald -> 1 lantern",
                "look 0 0 -5", "tick 2", "render",
                "look lib", "tick 8", "render", "tap j", "tick 1");
        // Frame 0 is taken while looking away, frame 1 after looking back at lib.
        List<String> frames = GameSession.frames(out);
        // The pinned shop is gone after rejoining.
        assertFalse(frames.get(0).contains("item "), out);
        // The villager is asked again, and its new roll is not diffed against the old one.
        assertTrue(out.contains("server opened container 2"), out);
        // Container 2 is a fresh request, since the cached shop went with the disconnect.
        assertTrue(frames.get(1).contains("minecraft:lantern x1"), out);
        assertFalse(frames.get(1).contains("Roll changed"), out);
        // No "+" marker either: there is no earlier roll to call anything new.
        assertEquals(0, GameSession.count(frames.get(1), "\"+\""), out);
        // No pin is left over, so the sticky key pins again instead of unpinning.
        assertEquals(2, GameSession.count(out, "overlay \"Offers pinned\""), out);
        assertFalse(out.contains("unpinned"), out);
    }
}
