/*
 * Checks how a game start treats an existing config/offersplus.json. A versionless file is
 * migrated and its out-of-range values are clamped. A file with a higher configVersion is used but
 * never rewritten. An unparseable file is reported and left untouched while defaults apply.
 */
package com.tellevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** config/offersplus.json as the game start reads it: migration, clamping, newer and broken files. */
class ConfigFileTest {
    /**
     * Unlike GameSession.config, writes the text verbatim with no configVersion added, so broken
     * or versionless files can be set up.
     */
    private static GameSession withFile(String text) throws Exception {
        GameSession game = new GameSession();
        Files.createDirectories(game.config().getParent());
        Files.writeString(game.config(), text);
        return game;
    }

    @Test
    void oldFilesAreMigratedAndClampedNewerAndBrokenOnesAreLeftAlone() throws Exception {
        // A distance of 100, a scale of 0.1 and a history of 0 are out of range. The assertions
        // expect them clamped to 64.0, 0.5 and 1, with the version set to 2.
        GameSession old = withFile("{\"maxDistance\": 100.0, \"scale\": 0.1, \"historySize\": 0}");
        old.run();
        String migrated = Files.readString(old.config());
        assertTrue(migrated.contains("\"configVersion\": 2") && migrated.contains("\"maxDistance\": 64.0"), migrated);
        assertTrue(migrated.contains("\"scale\": 0.5") && migrated.contains("\"historySize\": 1"), migrated);

        String future = "{\"configVersion\": 99, \"enabled\": false, \"laterSetting\": 1}";
        GameSession newer = withFile(future);
        // The file's enabled=false is in use, so the toggle key turns the HUD on, but nothing is written.
        String out = newer.run("bind key.offersplus.toggle h", "tap h", "tick 1");
        assertTrue(out.contains("overlay \"Offers HUD enabled\""), out);
        assertEquals(future, Files.readString(newer.config()));

        GameSession broken = withFile("{\"enabled\": false,");
        // output is used instead of run, because run fails on any printed error or exception, and
        // the parse failure may print one.
        out = broken.output("spawn villager lib profession=librarian at=0,0,2", "offer lib 9 paper -> 1 emerald",
                "look lib", "tick 8", "render");
        assertTrue(out.contains("falling back to defaults"), out);
        assertTrue(GameSession.lastFrame(out).contains("minecraft:paper x9"), out);
        assertEquals("{\"enabled\": false,", Files.readString(broken.config()));
    }
}
