/*
 * Checks wheat decay against each player's own border. With decay on, wheat planted or grown
 * outside an enabled border becomes withered wheat and wheat inside stays normal. Once the border
 * is disabled, a new planting near the center also withers. The third test pins which size counts:
 * the border's closed size, not its default 30-block size or the size a ticket opens it to.
 */
package net.garbemex.wallsofwheat.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WheatDecayTest {
    @Test
    void withDecayOnWheatPlantedOutsideWithersAndBoneMealAdvancesTheWitheredCrop(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // The seed at x=30 goes in before decay is turned on and stays wheat. After decay is
            // on, x=31 is outside the 30-block border and withers, while x=5 is inside and stays
            // wheat. select 1 switches to the bone meal, which takes the withered crop at 31 from
            // age 0 to 1.
            String out = game.run("join Farmer", "tick 5", "/wheatborder enable Farmer", "/give Farmer minecraft:wheat_seeds 9", "/give Farmer minecraft:bone_meal 2",
                "useon 30 63 0", "/worldwheatborder wheat_decay true", "useon 31 63 0", "useon 5 63 0", "select 1", "useon 31 64 0");
            assertTrue(out.contains("Placed minecraft:wheat[age=0] at 30 64 0"), out);
            assertTrue(out.contains("Placed wallsofwheat:withered_wheat[age=0] at 31 64 0"), out);
            assertTrue(out.contains("Placed minecraft:wheat[age=0] at 5 64 0"), out);
            assertTrue(out.contains("Bone meal used on wallsofwheat:withered_wheat[age=1]"), out);

            // A disabled border protects nothing
            out = game.run("/wheatborder disable Farmer", "select 0", "useon 6 63 0");
            assertTrue(out.contains("Placed wallsofwheat:withered_wheat[age=0] at 6 64 0"), out);
        }
    }

    @Test
    void wheatThatGrowsOutsideTheBorderWithers(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // The seed at x=40 goes in before decay is on; the 16000 ticks with decay on let it
            // try to grow, and growing outside the border leaves it as withered wheat at age 0.
            game.run("join Grower", "tick 5", "/wheatborder enable Grower", "/give Grower minecraft:wheat_seeds 1", "useon 40 63 0",
                "/worldwheatborder wheat_decay true", "tick 16000");
            assertEquals("wallsofwheat:withered_wheat[age=0]", game.game.getServer().overworld().getBlockState(new BlockPos(40, 64, 0)).toString());
        }
    }

    @Test
    void decayGoesByTheClosedBorderNotByItsStartingSizeOrATicketsOpening(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // With speed 0 the border is set to 100, so x=32 lies outside the default 30 but
            // inside 100 and stays wheat. The ticket then opens the border toward a max of 300,
            // yet x=60, outside 100 but inside 300, still withers.
            String out = game.run("join Grower", "tick 5", "/give Grower minecraft:wheat_seeds 9", "/worldwheatborder wheat_decay true",
                "/wheatborder enable Grower", "/wheatborder speed Grower 0", "/wheatborder set Grower 100", "tick 1", "useon 32 63 0",
                "/wheatborder max Grower 300", "/give Grower wallsofwheat:exploration_ticket 1", "select 1", "use", "tick 1", "select 0", "useon 60 63 0");
            assertTrue(out.contains("Placed minecraft:wheat[age=0] at 32 64 0"), out);
            assertTrue(out.contains("Placed wallsofwheat:withered_wheat[age=0] at 60 64 0"), out);
        }
    }
}
