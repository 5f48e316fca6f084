/*
 * Checks that per-player data follows the player through events that replace or move the
 * ServerPlayer, and that those events do not stall the server tick. It also checks how a respawn
 * point outside the border is handled. Lookups go back through the player list after each event
 * because death yields a new player object.
 */
package net.garbemex.wallsofwheat.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerLifecycleTest {
    @Test
    void borderAndWheatBankSurviveDeathDimensionChangeAndRejoining(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Life", "tick 5", "/give Life minecraft:wheat 70", "/wheat add 70", "/wheatborder speed Life 0", "/wheatborder set Life 80", "tick 1");
            ServerPlayer before = game.game.getCurrentPlayer();

            String out = game.run("die", "tick 2", "/wheat status");
            ServerPlayer after = game.game.getServer().getPlayerList().getPlayerByName("Life");
            // Death creates a new ServerPlayer, so the border size and bank must have been carried
            // over to it.
            assertNotSame(before, after);
            assertTrue(out.contains("[Life] Wheat stored: 70"), out);
            assertEquals(80, after.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY).getSize(Level.OVERWORLD));
            // The bank amount is also held in the player's persistent data, under its own
            // compound.
            assertEquals(70, after.getPersistentData().getCompound("wallsofwheat_wheat").getLong("WheatAmount"));

            assertTrue(game.run("dim nether", "tick 2", "/wheat status").contains("[Life] Wheat stored: 70"));
            assertEquals(80, after.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY).getSize(Level.OVERWORLD));
            out = game.run("dim overworld", "leave Life", "join Life", "tick 2", "/wheat status");
            assertTrue(out.contains("[Life] Wheat stored: 70"), out);
        }
    }

    @Test
    void joiningDyingAndChangingDimensionHoldUpNoServerTick(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // Sets up a join, a death and a dimension change just before the timed tick, so any
            // work they leave for it lands there.
            game.run("join Host", "tick 20", "join Late", "die", "dim nether");
            long start = System.nanoTime();
            game.run("tick");
            long millis = (System.nanoTime() - start) / 1_000_000;
            assertTrue(millis < 250, millis + " ms");
        }
    }

    @Test
    void aRespawnPointOutsideTheBorderIsResetOnlyWhenThatBorderIsEnabled(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // The spawn point is set at x 40, outside the size 30 border, but the border is still
            // disabled, so it survives 40 ticks.
            String out = game.run("join Bed", "tick 5", "/tp Bed 40 64 0", "/spawnpoint", "/tp Bed 0 64 0", "tick 40");
            assertFalse(out.contains("spawn point was outside"), out);
            assertTrue(game.game.getCurrentPlayer().getRespawnPosition() != null);

            // Enabling the border is enough; within 20 ticks the point is cleared.
            out = game.run("/wheatborder enable Bed", "tick 20");
            assertTrue(out.contains("[Bed] (action bar) Your spawn point was outside the border and has been reset"), out);
            assertNull(game.game.getCurrentPlayer().getRespawnPosition());
        }
    }
}
