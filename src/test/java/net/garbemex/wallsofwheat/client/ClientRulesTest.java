/*
 * Tests client rules by writing the renderer's static state directly and then running one client
 * tick. One test checks how the animated border size follows elapsed time, speed and an opening
 * multiplier. The other checks when countdown warnings appear in warning mode. Setting start times
 * relative to now lets each case choose an elapsed time without waiting.
 */
package net.garbemex.wallsofwheat.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientRulesTest {
    /** The client border after one client tick of an animation that started `agoMillis` ago. */
    static double sizeAfter(GameHarness game, double start, double target, double speed, long agoMillis, double multiplier) {
        // Backdating the start by agoMillis makes the next tick compute the size as if that much
        // time had passed.
        BorderRenderer.startAnimatedBorder(start, target, speed, System.currentTimeMillis() - agoMillis, multiplier);
        game.run("tick");
        return Minecraft.getInstance().level.getWorldBorder().getSize();
    }

    @Test
    void clientAnimationSizeFollowsTheTimeSinceItsStart(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "/wheatborder enable Alex", "tick 3");
            // 2.5 seconds at 2 blocks per second from 30 gives 35.
            assertEquals(35.0, sizeAfter(game, 30, 100, 2, 2500, 1.0), 0.25);
            // Accelerated opening: second i moves speed * m^i, so 2 + 3 + 4.5 * 0.5.
            assertEquals(37.25, sizeAfter(game, 30, 100, 2, 2500, 1.5), 0.25);
            // Closing ignores the multiplier.
            assertEquals(95.0, sizeAfter(game, 100, 30, 2, 2500, 1.5), 0.25);
            // 100 seconds at 2 blocks per second would travel well past the 70 blocks to the
            // target, so the size stops at 30.
            assertEquals(30.0, sizeAfter(game, 100, 30, 2, 100_000, 1.0));
            // A start 10 seconds in the future counts as no time elapsed, so the size stays at the
            // starting 30.
            assertEquals(30.0, sizeAfter(game, 30, 100, 2, -10_000, 1.0));
        }
    }

    /** Output of one tick with this many seconds left on the client's countdown. */
    static String tickWithSecondsLeft(GameHarness game, long seconds) {
        BorderRenderer.cachedRemainingExpansionTime = seconds;
        // Stamping the update time at now makes the tick read the countdown as exactly this many
        // seconds.
        BorderRenderer.cachedRemainingExpansionTimeUpdateTime = System.currentTimeMillis();
        return game.run("tick");
    }

    @Test
    void warningsComeOnceAtTheMinuteMarksInWarningMode(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "/wheat timer warning", "tick");
            // 1800 seconds is the 30 minute mark, which gives both the action-bar text and the
            // levelup sound.
            String out = tickWithSecondsLeft(game, 1800);
            assertTrue(out.contains("[Alex] (action bar) The border closes in 30 minutes"), out);
            assertTrue(out.contains("[Alex] sound minecraft:entity.player.levelup"), out);
            // A repeat at 1800, then 1801 and 1200, prints nothing at all, so the 30 minute
            // warning comes only once.
            assertEquals("", tickWithSecondsLeft(game, 1800).trim());
            assertEquals("", tickWithSecondsLeft(game, 1801).trim());
            assertEquals("", tickWithSecondsLeft(game, 1200).trim());
            assertTrue(tickWithSecondsLeft(game, 300).contains("The border closes in 5 minutes"));
            // Passing 0 lets the 5 minute warning fire a second time below.
            tickWithSecondsLeft(game, 0);
            assertTrue(tickWithSecondsLeft(game, 300).contains("The border closes in 5 minutes"));

            game.run("/wheat timer live", "tick");
            // In live mode no warning text appears, even at 900 seconds.
            assertFalse(tickWithSecondsLeft(game, 900).contains("closes in"));
        }
    }
}
