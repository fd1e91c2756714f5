/*
 * Checks three things about focus. Looked-at entities get a silent offers request according to
 * default and changed targeting options. A poked baby villager shakes its head unless head rolling
 * is suppressed. A level-up makes the HUD fetch the shop again. Requests are counted from the log
 * lines that logPackets enables.
 */
package com.tellevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Which merchants are focused, head rolling after a poke, and a refetch after a level-up. */
class FocusTest {
    /** Ids #2 to #7, each in its own direction from the player at the origin. */
    private static final String[] WORLD = {
            "spawn villager far profession=farmer at=0,0,10",
            "spawn villager walled profession=farmer at=5,0,0",
            "block 3 1 0",
            "spawn villager unemployed profession=none at=-5,0,0",
            "spawn wandering_trader trader at=0,0,-5",
            "spawn villager near profession=farmer at=3,0,3",
            "spawn zombie_villager zombie at=-3,0,-3",
            "offer far 1 emerald -> 1 bread", "offer walled 1 emerald -> 1 bread",
            "offer unemployed 1 emerald -> 1 bread", "offer trader 1 emerald -> 1 bread",
            "offer near 1 emerald -> 1 bread"};

    /**
     * Returns the entity id from every request line, in the order the lines were logged.
     */
    private static List<String> requested(String out) {
        return Pattern.compile("Silent offers request sent for entity (\\d+)").matcher(out).results()
                .map(m -> m.group(1)).toList();
    }

    @Test
    void defaultTargetingSkipsFarWalledUnemployedAndZombies() throws Exception {
        // Ids follow spawn order from #2: far 2, walled 3, unemployed 4, trader 5, near 6, zombie
        // 7. With defaults, only the wandering trader and the near farmer are asked.
        String out = new GameSession().config("\"logPackets\": true").run(GameSession.join(WORLD,
                "look far", "tick 4", "look walled", "tick 4", "look unemployed", "tick 4",
                "look trader", "tick 4", "look near", "tick 4", "look zombie", "tick 4"));
        assertEquals(List.of("5", "6"), requested(out), out);
    }

    @Test
    void targetingOptionsAreHonoured() throws Exception {
        // Sneaking is required and creative mode blocks requests, so the near farmer is asked only
        // at the survival step. With the line-of-sight and profession checks off, the walled and
        // unemployed farmers follow. Traders are excluded and the zombie villager is included.
        String out = new GameSession().config("\"logPackets\": true, \"onlyWhenSneaking\": true, "
                + "\"disableInCreativeOrSpectator\": true, \"requireLineOfSight\": false, "
                + "\"ignoreVillagersWithoutProfession\": false, \"includeWanderingTraders\": false, "
                + "\"includeZombieVillagers\": true").run(GameSession.join(WORLD,
                "look near", "tick 4", "sneak on", "gamemode creative", "tick 4", "gamemode survival", "tick 4",
                "look walled", "tick 4", "look unemployed", "tick 4", "look trader", "tick 4",
                "look zombie", "tick 4"));
        assertEquals(List.of("6", "3", "4", "7"), requested(out), out);
    }

    @Test
    void silentlyPokedVillagerRollsItsHeadOnlyWithoutSuppression() throws Exception {
        String[] poke = {"spawn villager kid profession=farmer baby at=0,0,2", "look kid", "tick 4", "render"};
        // The villager has no offers set. By default, the frame after the poke shows it shaking
        // its head.
        String shown = new GameSession().run(poke);
        assertTrue(GameSession.lastFrame(shown).contains("villager kid shakes its head"), shown);
        String hidden = new GameSession().config("\"suppressVillagerHeadRolling\": true").run(poke);
        assertFalse(GameSession.lastFrame(hidden).contains("shakes its head"), hidden);
    }

    @Test
    void levelUpDropsTheCachedShopAndFetchesItAgain() throws Exception {
        // 80 xp at level 3 prints as 10/80: the HUD counts from the journeyman start at 70 toward
        // 150.
        String out = new GameSession().run("spawn villager lib profession=librarian level=2 xp=30 at=0,0,2",
                "offer lib 12 emerald -> 1 book", "look lib", "tick 4",
                "levelup lib 3 80", "offer lib 20 emerald -> 1 bookshelf", "tick 20", "render");
        String frame = GameSession.lastFrame(out);
        assertTrue(frame.contains("\"Journeyman  10/80 XP\"") && frame.contains("minecraft:bookshelf x1"), frame);
    }
}
