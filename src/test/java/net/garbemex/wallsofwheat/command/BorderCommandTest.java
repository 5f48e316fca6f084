/*
 * Tests for the /wheatborder commands, run through a harnessed game. Results are checked on the
 * server-side player border data, the client renderer's cached values and the config file. The
 * first test covers per-dimension settings, the 'all' and omitted-dimension forms, and errors for
 * a bad argument, an unknown target and a player without permission. The second covers merging a
 * player's settings into the global config, pulling defaults back, and reloading the file.
 */
package net.garbemex.wallsofwheat.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.client.BorderRenderer;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults.PenaltyType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class BorderCommandTest {
    public static PlayerBorderCapability border(GameHarness game, String name) {
        // Reads the live border data of an online player by name; for a name that is not online,
        // getPlayerByName gives null and the call fails.
        return game.game.getServer().getPlayerList().getPlayerByName(name).getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
    }

    @Test
    void wheatborderChangesThePlayersBorderPerDimensionAndSyncsIt(@TempDir Path world) throws Exception {
        try (GameHarness game = new GameHarness(world)) {
            // enable and set use 'all', center omits the dimension while Alex stands in the
            // overworld, and damage and penalty each name one dimension. The asserts below check
            // that nothing spills into the other dimensions.
            String out = game.run("join Alex", "tick 5", "/wheatborder enable Alex all", "/wheatborder set Alex 70 all",
                "/wheatborder center Alex 3 4", "/wheatborder damage Alex 2 end", "/wheatborder penalty Alex shove 4 nether", "tick 5");
            assertTrue(out.contains("[Alex] Moving Alex's all borders to 70.0 blocks"), out);
            assertTrue(out.contains("[Alex] Set Alex's Overworld border center to (3.0, 4.0)"), out);
            PlayerBorderCapability border = border(game, "Alex");
            assertEquals(70.0, border.getSize(Level.END));
            assertEquals(3.0, border.getCenterX(Level.OVERWORLD));
            assertEquals(0.0, border.getCenterX(Level.NETHER));
            assertEquals(2, border.getDamage(Level.END));
            assertEquals(0, border.getDamage(Level.OVERWORLD));
            assertEquals(PenaltyType.SHOVE, border.getPenaltyType(Level.NETHER));
            assertEquals(4.0, border.getForce(Level.NETHER));
            assertTrue(BorderRenderer.cachedBorderEnabled);
            assertEquals(70.0, BorderRenderer.cachedServerSize);
            assertEquals(3.0, BorderRenderer.cachedBorderCenterX);
            // The command also records the player in the config file under playerSelector.
            assertTrue(Files.readString(world.resolve("config/walls-of-wheat.json")).contains("\"playerSelector\": \"Alex\""));

            // Omitted dimension: where the target player stands
            game.run("dim minecraft:the_nether", "/wheatborder max Alex 500");
            assertEquals(500.0, border.getMaxSize(Level.NETHER));
            assertEquals(5.9999968E7, border.getMaxSize(Level.OVERWORLD));

            // Size 0 is below the argument's minimum of 1, and Nobody is not online. Run as Bob,
            // who lacks permission, the command is reported as unknown, so Alex's border stays
            // enabled.
            out = game.run("/wheatborder set Alex 0", "/wheatborder set Nobody 10", "join Bob", "as Bob", "/wheatborder disable Alex");
            assertTrue(out.contains("[Alex] (error) Double must not be less than 1.0"), out);
            assertTrue(out.contains("[Alex] (error) No player was found"), out);
            assertTrue(out.contains("[Bob] (error) Unknown or incomplete command"), out);
            assertTrue(border.isEnabled(Level.OVERWORLD));
        }
    }

    @Test
    void configMergePullAndReload(@TempDir Path world) throws Exception {
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "tick 5", "/wheatborder set Alex 70 nether", "/wheatborder damage Alex 2 nether", "tick 5");
            // merge writes Alex's nether size 70 and damage 2 into the global 'all' config and
            // drops the entry for Alex; pull then copies settings back onto Alex.
            String out = game.run("/wheatborder config merge", "/wheatborder config pull");
            assertTrue(out.contains("[Alex] Merged Alex's settings to global 'all' config"), out);
            assertTrue(out.contains("[Alex] Pulled global 'all' config settings to Alex's settings"), out);
            String json = Files.readString(world.resolve("config/walls-of-wheat.json"));
            assertTrue(json.contains("\"size\": 70.0") && !json.contains("\"playerSelector\": \"Alex\""), json);
            // pull puts the world defaults (not yet the file) on the sender
            assertEquals(30.0, border(game, "Alex").getSize(Level.NETHER));

            // reload reads the file back, so Alex's nether size becomes 70 and Bob, who joined
            // before the reload, gets damage 2.
            out = game.run("join Bob", "as Alex", "/wheatborder reload", "/worldwheatborder info nether");
            assertTrue(out.contains("[Alex] Walls of Wheat config reloaded!"), out);
            assertTrue(out.contains("- Size: 70.0 blocks\n- Max Size"), out);
            assertEquals(70.0, border(game, "Alex").getSize(Level.NETHER));
            assertEquals(2, border(game, "Bob").getDamage(Level.NETHER));
            // Run as Bob, reload answers with an error line.
            assertTrue(game.run("as Bob", "/wheatborder reload").contains("[Bob] (error)"));
        }
    }
}
