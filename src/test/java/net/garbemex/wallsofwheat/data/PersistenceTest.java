/*
 * Checks that a player's border, wheat bank and personal settings outlast leaving, dying and
 * restarting the world. assertKept holds the expected values, and the first test calls it after
 * each of these events. The second test ends a game without logging out or closing the harness,
 * then reads the bank from a new game on the same folder.
 */
package net.garbemex.wallsofwheat.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability.BoundaryColor;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;
import net.garbemex.wallsofwheat.command.BorderCommandTest;
import net.garbemex.wallsofwheat.command.WheatCommandTest;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    /**
     * The values follow from the setup below: 500 wheat less the first ticket at 64 leaves 436 and
     * raises the next price to 128, and the live timer mode reads as state 1.
     */
    static void assertKept(GameHarness game) {
        PlayerBorderCapability border = BorderCommandTest.border(game, "Alex");
        WheatStorageCapability bank = WheatCommandTest.bank(game, "Alex");
        assertTrue(border.isEnabled(Level.NETHER));
        assertEquals(80.0, border.getSize(Level.NETHER));
        assertEquals(BoundaryColor.RED, border.getBoundaryColor(Level.OVERWORLD));
        assertEquals(436, bank.getWheatAmount());
        assertEquals(128, bank.getTicketPrice());
        assertFalse(bank.isAutoPickupWheat());
        assertTrue(bank.isSoundsMuted());
        assertEquals(1, bank.getTimerState());
    }

    @Test
    void borderBankAndSettingsSurviveLeavingDeathAndARestart(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "tick 3", "/wheatborder enable Alex nether", "/wheatborder set Alex 80 nether", "/wheat total Alex 500",
                "/wheat buy 1", "/wheat pickup false", "/wheat mute true", "/wheat timer live", "/wheat boundary red",
                "/worldwheatborder damage 7 end", "tick 5");
            assertKept(game);
            game.run("leave Alex", "tick 3", "join Alex", "tick 3");
            assertKept(game);
            game.run("die", "tick 5");
            assertKept(game);
            // World defaults must also survive the death, shown by the End damage of 7.
            assertTrue(game.run("/worldwheatborder info end").contains("- Damage: 7"));
        }
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "tick 3");
            assertKept(game);
        }
    }

    @Test
    void theWheatBankSavedWithThePlayerOutlivesAGameThatEndsWithoutLogout(@TempDir Path world) {
        // The harness is left unclosed, and the 6000 ticks give the autosave time to write the
        // bank.
        new GameHarness(world).run("join Alex", "/give Alex minecraft:wheat 64", "/wheat add 64", "tick 6000");
        // The game is killed after its autosave: no logout, no stop
        Minecraft.getInstance().leaveWorld();
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "tick");
            assertEquals(64, WheatCommandTest.bank(game, "Alex").getWheatAmount());
        }
    }
}
