/*
 * Tests how a border's size moves toward a new target over time. The first test runs a live game
 * and checks the speed, the moving size synced to BorderRenderer, the end of the move and the jump
 * a closing border makes toward a distant player. The second calls PlayerBorderCapability directly
 * with chosen positions and a backdated start time, so no waiting is needed.
 */
package net.garbemex.wallsofwheat.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.client.BorderRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BorderAnimationTest {
    @Test
    void theSizeMovesAtItsSpeedIsSyncedWhileMovingAndClosingJumpsToNearThePlayer(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // From the starting size of 30, 0.3 s at 20 blocks a second gives about 36, inside the
            // bounds checked below.
            game.run("join Anim", "tick 5", "/wheatborder enable Anim", "/wheatborder speed Anim 20", "/wheatborder set Anim 50", "tick 1", "wait 300", "tick 1");
            PlayerBorderCapability border = game.game.getCurrentPlayer().getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            double size = border.getSize(Level.OVERWORLD);
            assertTrue(size > 35 && size < 50, "6 blocks or more after 0.3 s: " + size);
            assertEquals(size, BorderRenderer.cachedServerSize);

            // A further 0.8 s takes the move past 20 blocks, so it must have stopped at the target
            // 50.
            game.run("wait 800", "tick 2");
            assertEquals(50, border.getSize(Level.OVERWORLD));
            assertFalse(border.isAnimating(Level.OVERWORLD));

            // Closing far from the player jumps to the player's distance plus the range, then moves on at the close speed
            game.run("/wheatborder speed Anim 0", "/wheatborder set Anim 200", "tick 1", "/wheatborder speed Anim 5 close",
                "/wheatborder accelerate Anim close true 10", "/tp Anim 40 64 0", "/wheatborder set Anim 30", "tick 1");
            assertEquals(100, border.getSize(Level.OVERWORLD), 0.5);
            assertTrue(border.isClosing(Level.OVERWORLD));

            // Near the edge where it is now, though far from where it started, the border does not jump back out
            game.run("/wheatborder speed Anim 0", "/wheatborder set Anim 200", "tick 1", "/wheatborder speed Anim 20 close", "/tp Anim 95 64 0",
                "/wheatborder set Anim 30", "tick 1", "wait 3000", "/tp Anim 65 64 0", "tick 1");
            assertTrue(border.getSize(Level.OVERWORLD) < 141, "size " + border.getSize(Level.OVERWORLD));
        }
    }

    @Test
    void closingAcceleratesOnlyFarFromTheEdgeAndAboveTheTargetAndOpeningSpeedsUpEachSecond() {
        PlayerBorderCapability border = new PlayerBorderCapability();
        border.setSize(Level.OVERWORLD, 200);
        border.setAccelerateEnabled(Level.OVERWORLD, true);
        border.setAccelerateRange(Level.OVERWORLD, 10);
        border.startSizeAnimation(Level.OVERWORLD, 30);
        // Within the range of the edge, and where the jump would go below the target: no jump
        assertEquals(200, border.getAcceleratedEnforcementSize(Level.OVERWORLD, new BlockPos(95, 64, 0)), 0.5);
        assertEquals(200, border.getAnimatedSize(Level.OVERWORLD, new BlockPos(95, 64, 0)), 0.5);
        // At the centre a jump would give twice 10, below the target 30, so the size stays 200.
        assertEquals(200, border.getAcceleratedEnforcementSize(Level.OVERWORLD, new BlockPos(0, 64, 0)), 0.5);
        // At x 40 the jump gives twice 50.
        assertEquals(100, border.getAcceleratedEnforcementSize(Level.OVERWORLD, new BlockPos(40, 64, 0)));
        // getAcceleratedEnforcementSize only reports the jumped value; the stored size stays 200.
        assertEquals(200, border.getSize(Level.OVERWORLD), 0.5);

        PlayerBorderCapability opening = new PlayerBorderCapability();
        opening.setOpenSpeed(Level.OVERWORLD, 5);
        opening.setOpenAccelerateMultiplier(Level.OVERWORLD, 2);
        opening.startSizeAnimation(Level.OVERWORLD, 1000);
        // Backdating the start by 2.5 s lets the animated size be read without waiting.
        opening.setAnimationStartTime(Level.OVERWORLD, System.currentTimeMillis() - 2500);
        // 5 + 10 blocks in the first two seconds, 20 blocks a second after that
        assertEquals(30 + 25, opening.getAnimatedSize(Level.OVERWORLD), 0.5);
    }
}
