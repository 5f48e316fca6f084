/*
 * Drives the wheat bank commands through a scripted game and checks both the chat replies and the
 * stored state. Each test sends commands through GameHarness.run, whose returned output is
 * searched for the expected lines, then reads the player's data through bank and
 * BorderCommandTest.border. The first test covers deposits, ticket purchases, withdrawals and
 * personal settings; the second covers admin commands and the price formula.
 */
package net.garbemex.wallsofwheat.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability.BoundaryColor;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WheatCommandTest {
    /**
     * Returns the wheat storage attached to the named player; the player must be online, since the
     * name lookup is chained straight into getData.
     */
    public static WheatStorageCapability bank(GameHarness game, String name) {
        return game.game.getServer().getPlayerList().getPlayerByName(name).getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
    }

    @Test
    void wheatBankTicketsAndSettings(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // Prices run 64 then 128: the first buy fails on an empty bank, 300 deposited less 64
            // + 128 leaves 108, and buying 5 asks for at least the next price, 256.
            String out = game.run("join Alex", "tick 3", "/wheat buy 1", "/give Alex minecraft:wheat 300", "/wheat add 300",
                "/wheat buy 2", "/wheat buy 5", "/wheat pull 500", "/wheat pull 100", "/wheat status", "info");
            assertTrue(out.contains("[Alex] (error) Insufficient wheat! Need 64, have 0"), out);
            assertTrue(out.contains("[Alex] Deposited 300 wheat. Total stored: 300"), out);
            assertTrue(out.contains("[Alex] Purchased 2 ticket(s)! Wheat remaining: 108"), out);
            assertTrue(out.contains("[Alex] (error) Insufficient wheat! Need at least 256, have 108"), out);
            // A withdrawal above the balance is refused whole rather than paying out the 108 held.
            assertTrue(out.contains("[Alex] (error) Not enough wheat! You have 108"), out);
            assertTrue(out.contains("[Alex] Withdrew 100 wheat. Remaining: 8"), out);
            assertTrue(out.contains("[Alex] Wheat stored: 8 | Next ticket price: 256"), out);
            // The deposit emptied the inventory, so only the two tickets and the 100 withdrawn
            // wheat remain, split into stacks of 64 and 36.
            assertTrue(out.contains("Alex: inventory 0: 2 wallsofwheat:exploration_ticket, 1: 64 minecraft:wheat, 2: 36 minecraft:wheat"), out);

            // Timer and boundary each get a valid then an invalid value; the invalid one must
            // leave the valid one in place.
            out = game.run("/wheat pickup false", "/wheat mute true", "/wheat timer warning", "/wheat timer sometimes",
                "/wheat boundary lime", "/wheat boundary purple");
            assertTrue(out.contains("[Alex] Border timer mode set to: WARNING"), out);
            assertTrue(out.contains("[Alex] (error) Invalid timer mode! Use: off, live, or warning"), out);
            assertTrue(out.contains("[Alex] (error) Invalid color."), out);
            WheatStorageCapability bank = bank(game, "Alex");
            assertFalse(bank.isAutoPickupWheat());
            assertTrue(bank.isSoundsMuted());
            // The warning timer mode reads back as state 2.
            assertEquals(2, bank.getTimerState());
            assertEquals(BoundaryColor.LIME, BorderCommandTest.border(game, "Alex").getBoundaryColor(Level.OVERWORLD));
        }
    }

    @Test
    void adminWheatCommandsAndThePriceFormula(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // Alex's own price becomes 10 and the initial price 20; both bad formulas are rejected
            // and leave current + 5 in force, so Alex's price climbs by 5 with each purchase.
            String out = game.run("join Alex", "tick 3", "/wheat total Alex 1000", "/wheat fine Alex 50", "/wheat price Alex 10",
                "/wheat initial_price 20", "/wheat rate current + 5", "/wheat rate current / 0", "/wheat rate foo * 2",
                "/wheat buy 3", "/wheat status");
            assertTrue(out.contains("[Alex] You have been fined 50 wheat. New balance: 950"), out);
            assertTrue(out.contains("[Alex] Set price formula to: current + 5\nExample: 100 -> 105"), out);
            assertTrue(out.contains("[Alex] (error) Invalid formula: Division by zero"), out);
            assertTrue(out.contains("[Alex] (error) Invalid formula: Invalid token: foo"), out);
            // 10 + 15 + 20 paid, next price 25
            assertTrue(out.contains("[Alex] Wheat stored: 905 | Next ticket price: 25"), out);

            // Fining 1000 from 905 leaves -95, which blocks buying and withdrawing; Bob joins
            // after the initial price change and starts at 20.
            out = game.run("/wheat fine Alex 1000", "/wheat buy 1", "/wheat pull 1", "join Bob", "tick 3", "/wheat status", "/wheat total Bob 5");
            assertTrue(out.contains("[Alex] (error) You cannot buy tickets while in debt! You owe 95 wheat."), out);
            assertTrue(out.contains("[Alex] (error) You cannot withdraw wheat while in debt or at zero!"), out);
            assertTrue(out.contains("[Bob] Wheat stored: 0 | Next ticket price: 20"), out);
            // Bob's admin command only has to fail, and his balance must stay 0.
            assertTrue(out.contains("[Bob] (error)"), out);
            assertEquals(0, bank(game, "Bob").getWheatAmount());
        }
    }
}
