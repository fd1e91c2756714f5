/*
 * Covers the default config written at first start and a silent request that captures offers
 * without opening the trade screen. It also covers normal trading with silent requests off, and
 * the panel's header, price and stock lines. The tests share one level 2 librarian in a snowy
 * taiga with a discounted enchanted book and a sold-out paper trade.
 */
package com.tellevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Start, the silent request, normal trading and the HUD panel, run in the stand-in game. */
class OffersHudTest {
    /**
     * The book costs 12 against a base of 15. The paper trade is at 16 of 16 uses, so it is sold
     * out.
     */
    private static final String[] LIBRARIAN = {
            "spawn villager lib profession=librarian level=2 xp=30 type=snowy_taiga at=0,0,2",
            "offer lib 12 emerald base=15 + 1 book -> 1 enchanted_book stored=sharpness:5 uses=0/12",
            "offer lib 9 paper -> 1 emerald uses=16/16"};

    @Test
    void startWritesDefaultConfigAndLogsItsInitLine() throws Exception {
        GameSession game = new GameSession();
        String out = game.run();
        assertTrue(out.contains("Offers HUD initialised"), out);
        String config = Files.readString(game.config());
        assertTrue(config.contains("\"configVersion\": 2") && config.contains("\"maxDistance\": 8.0"), config);
    }

    @Test
    void silentRequestCapturesOffersWithoutShowingTheTradeScreen() throws Exception {
        GameSession game = new GameSession().config("\"logPackets\": true");
        String out = game.run(GameSession.join(LIBRARIAN, "look lib", "tick 8", "render"));
        assertEquals(1, GameSession.count(out, "Silent offers request sent"), out);
        assertFalse(out.contains("screen opened"), out);
        // The server opens and closes a container, yet no screen opens on the client.
        assertTrue(out.contains("server opened container 1") && out.contains("server closed container 1"), out);
        assertTrue(GameSession.lastFrame(out).contains("minecraft:enchanted_book x1"), out);
    }

    @Test
    void normalTradingOpensTheScreenAndFeedsTheHud() throws Exception {
        // NEVER turns silent requests off, so offers reach the HUD only through the screen that
        // the use command opens.
        GameSession game = new GameSession().config("\"silentRequestMode\": \"NEVER\"");
        String out = game.run(GameSession.join(LIBRARIAN,
                "look lib", "use", "tick 1", "render", "escape", "tick 1", "render"));
        assertTrue(out.contains("screen opened: MerchantScreen"), out);
        assertTrue(out.contains("server closed container 1"), out);
        String frame = GameSession.lastFrame(out);
        // After escape closes the screen, the HUD still draws the 12 emerald cost at (7,25) at
        // scale 0.8.
        assertTrue(frame.contains("item (7,25) scale=0.8 minecraft:emerald x12"), frame);
    }

    @Test
    void hudShowsHeaderLinesAndOneRowPerOffer() throws Exception {
        GameSession game = new GameSession().config("\"showBasePrice\": true");
        // The panel fades in from the first frame it shows, so the second frame is read.
        String frame = GameSession.lastFrame(game.run(GameSession.join(LIBRARIAN,
                "look lib", "tick 8", "render", "tick 4", "render")));
        assertTrue(frame.contains("\"Villager · Snowy taiga\""), frame);
        // 30 xp at level 2 is 20 past the apprentice start of 10, out of the 60 needed to reach
        // the next level at 70.
        assertTrue(frame.contains("\"Apprentice  20/60 XP\""), frame);
        // The discounted price: base struck through, current in green.
        assertTrue(frame.contains("\"15 12\" [dark_gray,strikethrough]\"15\" \" \" [green]\"12\""), frame);
        assertTrue(frame.contains("minecraft:book x1") && frame.contains("\"Sharpness V\""), frame);
        // With 0 of 12 uses made, 12/12 remain in stock, printed in gray.
        assertTrue(frame.contains("\"12/12\" [gray]\"12/12\""), frame);
        // The sold-out row is greyed and its stock dark red.
        assertTrue(frame.contains("#FF7F7F7F shadow \"0/16\" [dark_red]\"0/16\""), frame);
    }
}
