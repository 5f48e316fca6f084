/*
 * Smoke test that boots the game on a temporary world and checks that the mod writes its config
 * file at startup. It then runs a status command and a misspelt command for a joined player. It
 * also checks that after 20 ticks the client renderer holds the default 30-block server size, and
 * that stop ends the output.
 */
package net.garbemex.wallsofwheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.garbemex.wallsofwheat.client.BorderRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void theGameLoadsTheModAndRunsItsCommandsForAJoinedPlayer(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            assertTrue(Files.exists(world.resolve("config/walls-of-wheat.json")));

            // /wheatbordr is misspelt on purpose, to check the unknown-command error.
            String out = game.run("join Alex", "tick 20", "/wheat status", "/wheatbordr foo");

            assertTrue(out.contains("[Alex] Wheat stored: 0 | Next ticket price: 64"), out);
            assertTrue(out.contains("[Alex] (error) Unknown or incomplete command"), out);
            assertEquals(30.0, BorderRenderer.cachedServerSize);
            assertTrue(game.run("stop").trim().endsWith("Stopped"));
        }
    }
}
