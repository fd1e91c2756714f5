/*
 * Checks the sounds around silent requests. The watchlist bell plays once for a new roll that
 * matches the watchlist, and not again when the same roll is captured later. The villager trade
 * sound of a silent request is heard only when suppressTradeGuiSound is false.
 */
package com.tellevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The watchlist match sound and the villager sounds of a silent request, in the stand-in game. */
class SoundsTest {
    private static final String TRADE_SOUND = "sound minecraft:entity.villager.trade source=neutral";

    @Test
    void newMatchingRollPlaysTheMatchSoundOnce() throws Exception {
        GameSession game = new GameSession().config(
                "\"playSoundOnMatch\": true, \"watchlist\": [\"mending\"], \"cacheTtlSeconds\": 1");
        String out = game.run(
                "spawn villager lib profession=librarian level=2 at=0,0,2",
                "offer lib 9 paper -> 1 emerald",
                "look lib", "tick 8",
                "reroll lib", "offer lib 9 emerald + 1 book -> 1 enchanted_book stored=mending:1",
                // Two more captures past the one-second cache TTL: the new roll, then the same roll again.
                "tick 30", "tick 30");
        // Container 3 shows that both later captures happened, so the single bell is not the
        // result of a missed request.
        assertTrue(out.contains("server opened container 3"), out);
        assertEquals(1, GameSession.count(out, "sound minecraft:block.note_block.bell source=master"), out);
    }

    @Test
    void villagerSoundsOfASilentRequestFollowSuppressTradeGuiSound() throws Exception {
        String[] session = {"spawn villager lib profession=librarian at=0,0,2", "offer lib 9 paper -> 1 emerald",
                "look lib", "tick 8"};
        String suppressed = new GameSession().run(session);
        assertTrue(suppressed.contains("server opened container 1"), suppressed);
        // By default, no sound of any kind is printed for the session.
        assertEquals(0, GameSession.count(suppressed, "sound "), suppressed);
        String played = new GameSession().config("\"suppressTradeGuiSound\": false").run(session);
        // With suppression off, the request plays exactly one villager trade sound.
        assertEquals(1, GameSession.count(played, TRADE_SOUND), played);
    }
}
