/*
 * Checks the world-level border defaults: commands run before anyone joins set per-dimension
 * values, info reports them, and players who join afterwards receive them as their own border
 * settings.
 */
package net.garbemex.wallsofwheat.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldBorderCommandTest {
    @Test
    void worldDefaultsPerDimensionListedByInfoAndGivenToNewPlayers(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // A command with no dimension targets the Overworld, while all reaches every
            // dimension; 3725 seconds is shown as 1 hour, 2 minutes and 5 seconds.
            String out = game.run("/worldwheatborder set 45 all", "/worldwheatborder damage 3", "/worldwheatborder enable the_nether",
                "/worldwheatborder penalty nudge end", "/worldwheatborder duration 3725 end", "/worldwheatborder info end", "/worldwheatborder info");
            assertTrue(out.contains("[Server] Set all default border sizes to 45.0 blocks"), out);
            assertTrue(out.contains("[Server] Set Overworld default border damage to 3"), out);
            assertTrue(out.contains("[Server] END Border Defaults (applied to new players):\n- Enabled: No\n- Size: 45.0 blocks"), out);
            assertTrue(out.contains("- Expansion Duration: 1 hour(s), 2 minute(s), 5 second(s)"), out);
            assertTrue(out.contains("- Penalty: Nudge"), out);
            assertTrue(out.contains("NETHER:\n- Enabled: Yes\n- Size: 45.0 blocks"), out);

            // Alex joins after the changes and gets them; a later login does not undo them
            game.run("join Alex", "tick 3", "join Bob", "tick 3");
            // Only the Overworld got damage 3, so the Nether keeps 0.
            PlayerBorderCapability alex = BorderCommandTest.border(game, "Alex");
            assertEquals(45.0, alex.getSize(Level.END));
            assertEquals(3, alex.getDamage(Level.OVERWORLD));
            assertEquals(0, alex.getDamage(Level.NETHER));
            assertTrue(alex.isEnabled(Level.NETHER));
            // Alex may read the defaults, while Bob's set is rejected as an unknown command, and
            // the 45 blocks still shown prove Bob's later join changed nothing.
            out = game.run("as Alex", "/worldwheatborder info overworld", "as Bob", "/worldwheatborder set 10");
            assertTrue(out.contains("- Size: 45.0 blocks"), out);
            assertTrue(out.contains("[Bob] (error) Unknown or incomplete command"), out);
        }
    }
}
