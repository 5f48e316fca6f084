/*
 * Drives a game through GameHarness with scripted lines (join, give, key press, ticks, menu slot
 * clicks) and checks the wheat bank through "/wheat status" and the items through "info". Each
 * test gets a fresh world in a JUnit temporary directory, and try-with-resources closes it.
 */
package net.garbemex.wallsofwheat.menu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class WheatMenuTest {
    @Test
    void storageSlotTakesOut32OnRightClickAtMostWhatIsStoredAndRefusesOtherItems(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // By the later assertions, menu slots 29, 30 and 31 are inventory slots 0, 1 and 2, so
            // both given stacks are shift-clicked at storage. The shift-click on slot 0 must then
            // leave all 40 stored.
            game.run("join Alex", "/give Alex minecraft:wheat 40", "/give Alex minecraft:dirt 1",
                "key key.wallsofwheat.open_wheat_gui", "tick 2", "slot 29 quick", "slot 30 quick", "slot 0 quick", "tick");
            assertTrue(game.run("/wheat status").contains("Wheat stored: 40 |"));
            assertTrue(game.run("info").contains("inventory 1: 1 minecraft:dirt"));

            // The right-click takes 32 of the 40 into inventory slot 0. The next click on slot 0
            // gets only the 8 left, which go to slot 2.
            game.run("slot 0 right", "slot 29", "slot 0", "slot 31", "tick");
            assertTrue(game.run("/wheat status").contains("Wheat stored: 0 |"));
            assertTrue(game.run("info").contains("inventory 0: 32 minecraft:wheat, 1: 1 minecraft:dirt, 2: 8 minecraft:wheat"));

            // A hotbar number key over the storage slot hands out nothing
            game.run("/wheat total Alex 100", "tick", "slot 0 swap 8", "tick");
            assertTrue(game.run("/wheat status").contains("Wheat stored: 100 |"));
            assertFalse(game.run("info").contains("8: "));
        }
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void ticketSlotSellsOnShiftClickOnlyWhileAffordable(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "/wheat total Alex 100", "key key.wallsofwheat.open_wheat_gui", "tick 2", "slot 1 quick", "tick");
            // Stored 36 from 100 means the first ticket cost 64.
            assertTrue(game.run("/wheat status").contains("Wheat stored: 36 | Next ticket price: 128"));
            game.run("slot 1 quick", "slot 1", "tick");
            assertTrue(game.run("/wheat status").contains("Wheat stored: 36 | Next ticket price: 128"));
            assertTrue(game.run("info").contains("inventory 8: 1 wallsofwheat:exploration_ticket"));

            // A ticket still shown after the bank fell below its price is not sold, and the click ends
            game.run("/wheat total Alex 200", "tick", "/wheat total Alex 10", "slot 1 quick", "tick");
            assertTrue(game.run("/wheat status").contains("Wheat stored: 10 | Next ticket price: 128"));
            // With no room in the inventory nothing is charged
            game.run("/wheat total Alex 200", "/give Alex minecraft:dirt 2240", "/give Alex wallsofwheat:exploration_ticket 63", "tick", "slot 1 quick", "tick");
            assertTrue(game.run("/wheat status").contains("Wheat stored: 200 | Next ticket price: 128"));
        }
    }
}
