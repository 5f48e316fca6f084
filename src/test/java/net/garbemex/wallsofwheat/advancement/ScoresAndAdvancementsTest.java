/*
 * Drives a harnessed game to check the mod's scoreboard criteria and its advancement triggers. The
 * first test gives a player a short border and lets them bank dropped wheat and spend it on a
 * ticket. It then adds one objective per criterion and reads each score. The second test writes a
 * datapack of three advancements built on the mod's triggers and checks that each is granted only
 * once its threshold or distance is met.
 */
package net.garbemex.wallsofwheat.advancement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScoresAndAdvancementsTest {
    /**
     * Each entry is "name criterion" and is appended to the objectives add command; the short
     * names are then used in the score queries.
     */
    private static final String[] OBJECTIVES = {"wc wallsofwheat.wheat_count", "tix wallsofwheat.tickets_bought",
        "tim wallsofwheat.wheat_border_timer", "cyc wallsofwheat.border_cycles", "pen wallsofwheat.border_penalties_suffered"};

    @Test
    void anObjectiveOfEachCriterionShowsThePlayersValue(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // The 80 dropped wheat goes into storage, and one ticket is bought at the default
            // price of 64 and used, which leaves 80 - 64 = 16 stored and 1 ticket bought.
            game.run("join Score", "tick 5", "/wheatborder enable Score", "/wheatborder duration Score 2", "/wheatborder speed Score 0",
                "/wheatborder damage Score 1", "spawnitem minecraft:wheat 80 0.5 64 0.5", "tick 1", "/wheat buy 1", "use");
            for (String objective : OBJECTIVES) game.run("/scoreboard objectives add " + objective);
            String out = game.run("tick 1", "/scoreboard players get Score wc", "/scoreboard players get Score tix", "/scoreboard players get Score tim");
            assertTrue(out.contains("[Score] Score has 16 [wc]\n[Score] Score has 1 [tix]\n[Score] Score has 1 [tim]"), out);

            // Waiting past the 2 second duration lets the border close, which counts one cycle.
            // The default border is 30 blocks wide, so x=40 lies outside it, and with damage set
            // the player suffers a penalty; the cycle count then reads 0.
            out = game.run("wait 2000", "tick 2", "/scoreboard players get Score cyc", "/tp Score 40 64 0", "tick 20",
                "/scoreboard players get Score pen", "/scoreboard players get Score cyc");
            assertTrue(out.contains("[Score] Score has 1 [cyc]"), out);
            assertTrue(out.contains("[Score] Score has 1 [pen]\n[Score] Score has 0 [cyc]"), out);
        }
    }

    @Test
    void datapackAdvancementsUsingTheModsTriggersAreGrantedWhenTheirConditionsAreMet(@TempDir Path world) throws IOException {
        Path advancements = Files.createDirectories(world.resolve("datapacks/pack/data/test/advancement"));
        // rich needs 50 stored wheat, cycle needs one border cycle, and wither has no conditions,
        // so any firing of its trigger grants it.
        Files.writeString(advancements.resolve("rich.json"), "{\"criteria\":{\"a\":{\"trigger\":\"wallsofwheat:wheat_storage\",\"conditions\":{\"min_wheat_amount\":50}}}}");
        Files.writeString(advancements.resolve("cycle.json"), "{\"criteria\":{\"a\":{\"trigger\":\"wallsofwheat:border_cycle\",\"conditions\":{\"min_cycles\":1}}}}");
        Files.writeString(advancements.resolve("wither.json"), "{\"criteria\":{\"a\":{\"trigger\":\"wallsofwheat:wheat_withered\"}}}");
        try (GameHarness game = new GameHarness(world)) {
            // 30 wheat is below the threshold. The next 20 bring storage to exactly 50 and grant
            // rich, so the minimum counts as reached when equal.
            String out = game.run("join Achiever", "tick 5", "spawnitem minecraft:wheat 30 0.5 64 0.5", "tick 1");
            assertFalse(out.contains("advancement granted"), out);
            assertTrue(game.run("spawnitem minecraft:wheat 20 0.5 64 0.5", "tick 1").contains("[Achiever] advancement granted: test:rich"));

            // With a 1 second duration, opening the border with the ticket grants nothing; cycle
            // is granted only after the border has closed.
            out = game.run("/wheatborder enable Achiever", "/wheatborder duration Achiever 1", "/give Achiever wallsofwheat:exploration_ticket 1",
                "use", "tick 1");
            assertFalse(out.contains("advancement granted"), out);
            assertTrue(game.run("wait 1000", "tick 2").contains("[Achiever] advancement granted: test:cycle"));

            // Wheat withering more than 10 blocks away does not count
            out = game.run("/worldwheatborder wheat_decay true", "/give Achiever minecraft:wheat_seeds 2", "/tp Achiever 14 64 0", "useon 30 63 0");
            assertTrue(out.contains("Placed wallsofwheat:withered_wheat[age=0] at 30 64 0") && !out.contains("advancement granted"), out);
            // x=18 is 4 blocks from the player at x=14, which is within range, and it lies outside
            // the 30-block border, so the crop withers and wither is granted.
            assertTrue(game.run("useon 18 63 0").contains("[Achiever] advancement granted: test:wither"));
        }
    }
}
