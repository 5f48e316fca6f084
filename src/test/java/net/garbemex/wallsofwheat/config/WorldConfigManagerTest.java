/*
 * Loads player border entries from config/walls-of-wheat.json in the world folder: the entry whose
 * playerSelector is all supplies values for everyone, and a named entry overrides values for that
 * player. The test writes the file before the game starts and checks the sizes each joining player
 * receives. It then restarts on the same folder to see that a size set by command is kept for its
 * player while the defaults still come from all.
 */
package net.garbemex.wallsofwheat.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.garbemex.wallsofwheat.command.BorderCommandTest;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldConfigManagerTest {
    @Test
    void allEntryGivesWorldDefaultsAndANamedEntryOnlyItsPlayer(@TempDir Path first, @TempDir Path world) throws Exception {
        // A world started earlier in the same program must not keep the next one from loading its file
        new GameHarness(first).close();
        // The file must exist before the harness opens so that it is read on startup.
        Files.createDirectories(world.resolve("config"));
        Files.writeString(world.resolve("config/walls-of-wheat.json"), "{\"playerBorders\": ["
            + "{\"playerSelector\": \"all\", \"dimensions\": {\"overworld\": {\"size\": 40.0}}},"
            + "{\"playerSelector\": \"Bob\", \"dimensions\": {\"overworld\": {\"size\": 90.0, \"enabled\": true}}}]}");

        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "join Bob", "join Carl", "tick 3");
            assertEquals(40.0, BorderCommandTest.border(game, "Alex").getSize(Level.OVERWORLD));
            assertEquals(90.0, BorderCommandTest.border(game, "Bob").getSize(Level.OVERWORLD));
            assertTrue(BorderCommandTest.border(game, "Bob").isEnabled(Level.OVERWORLD));
            assertEquals(40.0, BorderCommandTest.border(game, "Carl").getSize(Level.OVERWORLD));
            // Carl gets the all entry's size but not Bob's enabled flag.
            assertFalse(BorderCommandTest.border(game, "Carl").isEnabled(Level.OVERWORLD));
            // After Alex sets his own size and the config is reloaded, both the world default and
            // Bob's size are expected at 40, the all value.
            String out = game.run("as Alex", "/wheatborder set Alex 60", "tick 3", "/wheatborder reload", "/worldwheatborder info overworld");
            assertTrue(out.contains("- Size: 40.0 blocks"), out);
            assertEquals(40.0, BorderCommandTest.border(game, "Bob").getSize(Level.OVERWORLD));
        }
        // After a restart Alex's saved entry is his alone; the defaults come from "all"
        try (GameHarness game = new GameHarness(world)) {
            String out = game.run("join Alex", "join Carl", "tick 3", "as Alex", "/worldwheatborder info overworld");
            assertTrue(out.contains("- Size: 40.0 blocks"), out);
            assertEquals(60.0, BorderCommandTest.border(game, "Alex").getSize(Level.OVERWORLD));
            assertEquals(40.0, BorderCommandTest.border(game, "Carl").getSize(Level.OVERWORLD));
        }
    }
}
