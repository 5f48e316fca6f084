/*
 * Checks that golden bread can be eaten at full hunger and grants haste, that the other golden
 * items can be given, and that ordinary bread is refused when full.
 */
package net.garbemex.wallsofwheat.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GoldenBreadTest {
    @Test
    void goldenBreadIsEatenEvenWhenFullAndGivesHasteWhileTheOtherGoldenItemsExist(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            String out = game.run("join Eater", "tick 5", "/give Eater wallsofwheat:golden_bread 2", "/give Eater minecraft:bread 1",
                "/give Eater wallsofwheat:golden_wheat 1", "/give Eater wallsofwheat:golden_hay_block 1", "use", "info", "select 1", "use");
            assertTrue(out.contains("[Eater] ate Golden Bread, food 20"), out);
            assertTrue(out.contains("Eater: effect haste 1 (340 ticks)"), out);
            assertTrue(out.contains("Eater: inventory 0: 1 wallsofwheat:golden_bread, 1: 1 minecraft:bread, 2: 1 wallsofwheat:golden_wheat, 3: 1 wallsofwheat:golden_hay_block"), out);
            assertTrue(out.endsWith("Nothing happened\n"), out);
            assertEquals(5, ModItems.GOLDEN_BREAD.get().getFoodProperties().nutrition());
        }
    }
}
