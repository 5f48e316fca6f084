/*
 * Tests the exploration ticket item and the expansion state it drives in PlayerBorderCapability.
 * The game test uses a ticket, waits out its duration and checks messages, sounds, sizes in every
 * dimension and the count of completed cycles. It then checks the disabled, muted and creative
 * cases. The unit test works on a bare capability to check how ticket time adds up, that expiry
 * acts once, and the rules for counting a cycle.
 */
package net.garbemex.wallsofwheat.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExplorationTicketTest {
    @Test
    void aTicketOpensEveryBorderUntilItsTimeRunsOutThenTheBorderClosesAndACycleCounts(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // Duration 1 is counted in seconds here, since 1000 ms of waiting is enough for the
            // expiry below.
            String out = game.run("join Tix", "tick 5", "/wheatborder enable Tix all", "/wheatborder max Tix 100 all",
                "/wheatborder duration Tix 1 all", "/give Tix wallsofwheat:exploration_ticket 3", "use", "wait 10", "tick 1", "info");
            PlayerBorderCapability border = game.game.getCurrentPlayer().getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            assertTrue(out.contains("[Tix] (action bar) The border is open for"), out);
            assertTrue(out.contains("[Tix] sound wallsofwheat:item.exploration_ticket.use"), out);
            assertTrue(out.contains("Tix: holding 2 wallsofwheat:exploration_ticket"), out);
            assertTrue(border.isTemporarilyExpanded(Level.OVERWORLD) && border.isTemporarilyExpanded(Level.NETHER) && border.isTemporarilyExpanded(Level.END));
            // Within a tick the Overworld has reached its maximum of 100.
            assertEquals(100, border.getSize(Level.OVERWORLD));

            out = game.run("wait 1000", "tick 2");
            assertTrue(out.contains("[Tix] (action bar) The border is closing"), out);
            assertTrue(out.contains("[Tix] sound minecraft:entity.wither.spawn"), out);
            assertTrue(border.isClosing(Level.OVERWORLD) && border.isClosing(Level.END));
            // Closing heads back to 30, the size before the ticket.
            assertEquals(30, border.getAnimationTargetSize(Level.OVERWORLD));
            assertEquals(1, border.getSuccessfulBorderCycles());

            // Muted and with the border disabled, the ticket is used up without opening anything or a sound
            out = game.run("/wheatborder disable Tix all", "/wheat mute true", "use", "info");
            assertFalse(out.contains("sound"), out);
            assertFalse(border.isTemporarilyExpanded(Level.OVERWORLD));
            assertTrue(out.contains("Tix: holding 1 wallsofwheat:exploration_ticket"), out);
            // In creative the ticket is kept
            assertTrue(game.run("/gamemode creative", "use", "info").contains("Tix: holding 1 wallsofwheat:exploration_ticket"));
        }
    }

    @Test
    void expiryClosesBackOnceToTheSizeBeforeTheTicketAndACycleNeedsAnOpenWithoutPenaltyBeforeTheClose() {
        PlayerBorderCapability border = new PlayerBorderCapability();
        border.setEnabled(Level.OVERWORLD, true);
        border.setMaxSize(Level.OVERWORLD, 100);
        border.setOpenSpeed(Level.OVERWORLD, 0);
        border.expandBorderTemporarily(Level.OVERWORLD, 60);
        long end = border.getExpansionEndTime(Level.OVERWORLD);
        border.expandBorderTemporarily(Level.OVERWORLD, 60);
        // Two tickets of 60 push the end time at least 60,000 ms past the first end.
        assertTrue(border.getExpansionEndTime(Level.OVERWORLD) >= end + 60_000, "a second ticket adds its time");
        assertFalse(border.checkAndRestoreExpiredExpansion(Level.OVERWORLD));

        // An end time 1 ms in the past makes the expansion count as expired.
        border.setTemporarilyExpanded(Level.OVERWORLD, true, System.currentTimeMillis() - 1);
        assertTrue(border.checkAndRestoreExpiredExpansion(Level.OVERWORLD));
        // The restore runs once; a second check reports nothing.
        assertFalse(border.checkAndRestoreExpiredExpansion(Level.OVERWORLD));
        assertTrue(border.isClosing(Level.OVERWORLD));
        assertEquals(30, border.getAnimationTargetSize(Level.OVERWORLD));

        border.markBorderOpened();
        border.markBorderClosed();
        // A second close with no open between them does not add to the count.
        border.markBorderClosed();
        assertEquals(1, border.getSuccessfulBorderCycles());
        border.markBorderOpened();
        // A penalty between open and close is expected to leave the count at 0, not just unchanged
        // at 1.
        border.incrementBorderPenalties();
        border.markBorderClosed();
        assertEquals(0, border.getSuccessfulBorderCycles());
    }
}
