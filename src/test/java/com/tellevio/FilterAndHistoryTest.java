/*
 * Feeds a librarian's offers through the HUD under different config settings and reads the
 * rendered frame. It covers the price filter, the enchantment filter, price sorting, the watchlist
 * outline and new-offer marking after a reroll. Each test writes its config, scripts the villager
 * and its offers, then inspects the last frame printed.
 */
package com.tellevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Filter, sort, watchlist and the roll diff, as the HUD shows them in the stand-in game. */
class FilterAndHistoryTest {
    @Test
    void priceFilterHidesDearerOffersSortsByPriceAndOutlinesWatchlistedRows() throws Exception {
        // emerald<15 keeps the 5 and 12 emerald books and drops the 20 one. PRICE_DESC puts 12
        // before 5. Only the mending book at 5 is both shown and watchlisted. -16711936 is the
        // ARGB int 0xFF00FF00, printed as #FF00FF00. With fadeIn off, the first frame is drawn at
        // full colour.
        GameSession game = new GameSession().config("\"filterQuery\": \"emerald<15\", \"sortBy\": \"PRICE_DESC\", "
                + "\"watchlist\": [\"mending\"], \"highlightColor\": -16711936, \"fadeIn\": false");
        String frame = GameSession.lastFrame(game.run(
                "spawn villager lib profession=librarian level=5 at=0,0,2",
                "offer lib 5 emerald + 1 book -> 1 enchanted_book stored=mending:1",
                "offer lib 20 emerald + 1 book -> 1 enchanted_book stored=mending:1",
                "offer lib 12 emerald + 1 book -> 1 enchanted_book stored=sharpness:5",
                "look lib", "tick 8", "render"));
        assertTrue(frame.contains("\"1 filtered\""), frame);
        assertFalse(frame.contains("emerald x20"), frame);
        // A smaller index means the row is printed earlier in the frame.
        assertTrue(frame.indexOf("emerald x12") < frame.indexOf("emerald x5"), frame);
        // The one outline is the watchlisted row's, in the configured colour.
        assertEquals(1, GameSession.count(frame, "outline"), frame);
        assertTrue(Pattern.compile("outline \\S+ #FF00FF00\nitem \\S+ scale=0.8 minecraft:emerald x5").matcher(frame).find(), frame);
    }

    @Test
    void enchantmentFilterKeepsOnlyThatLevel() throws Exception {
        // A word followed by a number is read as an enchantment name and level, so the level 4
        // book is filtered out.
        GameSession game = new GameSession().config("\"filterQuery\": \"sharpness 5\"");
        String frame = GameSession.lastFrame(game.run(
                "spawn villager lib profession=librarian level=5 at=0,0,2",
                "offer lib 9 emerald + 1 book -> 1 enchanted_book stored=sharpness:4",
                "offer lib 12 emerald + 1 book -> 1 enchanted_book stored=sharpness:5",
                "look lib", "tick 8", "render"));
        assertTrue(frame.contains("\"Sharpness V\"") && frame.contains("\"1 filtered\""), frame);
        assertFalse(frame.contains("Sharpness IV"), frame);
    }

    @Test
    void rerolledOffersAreMarkedNewAndCountedInTheHeader() throws Exception {
        // With a one-second TTL, the first snapshot expires during tick 30, so a second request
        // goes out after the reroll. fadeIn is off so the frame shows full colours.
        GameSession game = new GameSession().config("\"cacheTtlSeconds\": 1, \"fadeIn\": false");
        String out = game.run(
                "spawn villager lib profession=librarian level=2 at=0,0,2",
                "offer lib 9 paper -> 1 emerald", "offer lib 1 emerald -> 2 bookshelf",
                "look lib", "tick 8",
                "reroll lib", "offer lib 9 paper -> 1 emerald", "offer lib 3 emerald -> 1 lantern",
                // Past the one-second cache TTL, the villager is asked again.
                "tick 30", "render");
        assertTrue(out.contains("server opened container 2"), out);
        String frame = GameSession.lastFrame(out);
        // The paper trade is in both rolls, and only the lantern offer is new, which gives 1 of 2.
        assertTrue(frame.contains("\"Roll changed: 1 of 2 new\""), frame);
        assertEquals(1, GameSession.count(frame, "#FF55FF55 shadow \"+\""), frame);
        // The green plus is printed right before the new row's first item, its 3 emeralds.
        assertTrue(Pattern.compile("#FF55FF55 shadow \"\\+\"\nitem \\S+ scale=0.8 minecraft:emerald x3").matcher(frame).find(), frame);
    }
}
