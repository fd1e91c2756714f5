package com.tellevio;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the stand-in game with the mod as README does, in a folder of its own, on typed commands. */
final class GameSession {
    /**
     * A temporary folder per session keeps config and options.txt apart between tests.
     */
    final Path dir;

    GameSession() throws IOException {
        dir = Files.createTempDirectory("offersplus");
    }

    /** Writes config/offersplus.json with these fields; the others keep their defaults. */
    GameSession config(String fields) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        // configVersion 2 marks the file current, so it is not migrated; fields is a JSON fragment
        // without a trailing comma.
        Files.writeString(config(), "{\"configVersion\": 2, " + fields + "}");
        return this;
    }

    Path config() {
        return dir.resolve("config/offersplus.json");
    }

    /** Everything the game prints for these commands; a command that fails fails the test. */
    String run(String... commands) throws IOException, InterruptedException {
        String out = output(commands);
        // Use output instead when an error line is expected.
        assertFalse(out.contains("error: ") || out.contains("Exception"), out);
        return out;
    }

    /** Everything the game prints for these commands, logged exceptions included. */
    String output(String... commands) throws IOException, InterruptedException {
        // A separate JVM on this test's classpath, working in dir so relative config/ and
        // options.txt land there; stderr is merged into the output.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.launch.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing the writer ends the game's input; the output is read to the end before waitFor
        // so a full pipe cannot block the game.
        try (Writer in = game.outputWriter(StandardCharsets.UTF_8)) {
            in.write(String.join("\n", commands));
        }
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        game.waitFor();
        return out;
    }

    /** A session: set-up commands followed by steps. */
    static String[] join(String[] setUp, String... steps) {
        String[] all = Arrays.copyOf(setUp, setUp.length + steps.length);
        System.arraycopy(steps, 0, all, setUp.length, steps.length);
        return all;
    }

    /** The last frame printed. */
    static String lastFrame(String out) {
        // Throws if no frame was printed, since lastIndexOf gives -1.
        return out.substring(out.lastIndexOf("\nframe\n"), out.lastIndexOf("end frame"));
    }

    /** Every frame printed, in order. */
    static List<String> frames(String out) {
        List<String> frames = new ArrayList<>();
        // at + 1 moves the search past the frame just found.
        for (int at = out.indexOf("\nframe\n"); at >= 0; at = out.indexOf("\nframe\n", at + 1)) {
            frames.add(out.substring(at, out.indexOf("end frame", at)));
        }
        return frames;
    }

    static int count(String out, String text) {
        // Quoted so text such as "+" matches literally; matches do not overlap.
        Matcher matcher = Pattern.compile(Pattern.quote(text)).matcher(out);
        int count = 0;
        while (matcher.find()) count++;
        return count;
    }
}
