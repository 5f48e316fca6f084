/*
 * Tests how the border treats item entities on the ground. items lists each item stack in a
 * dimension with its x and z rounded to whole blocks, so a whole dimension can be compared as one
 * string. The tests cover items kept from despawning outside an enabled border, dropped items
 * drawn toward a player near the edge, and wheat picked up straight into the bank.
 */
package net.garbemex.wallsofwheat.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LooseItemsTest {
    private static String items(GameHarness game, net.minecraft.resources.ResourceKey<Level> dimension) {
        ServerLevel level = game.game.getServer().getLevel(dimension);
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity)
            .map(e -> ((ItemEntity) e).getItem() + String.format(" at %.0f %.0f", e.getX(), e.getZ())).toList().toString();
    }

    @Test
    void itemsOutsideAnEnabledBorderWithItemDespawnOffOutliveTheirTime(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // 6001 ticks outlasts the 6000-tick item lifetime, so any item still present was kept;
            // enable without a dimension reaches only the Overworld, which is why the Nether bread
            // goes.
            game.run("join Loot", "tick 5", "/wheatborder enable Loot", "/wheatborder item_despawn Loot false all",
                "spawnitem minecraft:bread 1 40 64 0", "spawnitem minecraft:dirt 1 5 64 0",
                "dim nether", "spawnitem minecraft:bread 2 40 64 0", "dim overworld", "/tp Loot 0 64 -10", "tick 6001");
            // Kept only outside an enabled border: not inside it, not where the border is disabled (the nether)
            assertEquals("[1 minecraft:bread at 40 0]", items(game, Level.OVERWORLD));
            assertEquals("[]", items(game, Level.NETHER));

            // Turning item despawn back on releases the bread at x 40.
            game.run("/wheatborder item_despawn Loot true", "tick 6001");
            assertEquals("[]", items(game, Level.OVERWORLD));

            // Nor once the deciding player's border is disabled
            game.run("/wheatborder item_despawn Loot false", "spawnitem minecraft:bread 1 40 64 0", "tick 5", "/wheatborder disable Loot", "tick 6001");
            assertEquals("[]", items(game, Level.OVERWORLD));
        }
    }

    @Test
    void droppedItemsOutsideThePullToAPlayerNearTheEdgeWithinTheMagnetDistance(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // Mag drops the 4 bread at x 21, six blocks past the edge at 15, while the dirt is
            // spawned rather than dropped.
            game.run("join Mag", "tick 5", "/wheatborder enable Mag", "/give Mag minecraft:bread 4", "/tp Mag 21 64 0", "drop",
                "tick 5", "spawnitem minecraft:dirt 2 20 64 3");
            // With the magnet off, or with the player far from the edge, nothing moves
            game.run("/tp Mag 14 64 0", "tick 20", "/wheatborder magnet Mag 20", "/tp Mag 5 64 0", "tick 20");
            assertTrue(items(game, Level.OVERWORLD).contains("4 minecraft:bread at 21"), items(game, Level.OVERWORLD));

            // x 14 is one block inside the edge, and the bread seven blocks away is pulled in and
            // picked up.
            String out = game.run("/tp Mag 14 64 0", "tick 60");
            assertTrue(out.contains("[Mag] picked up 4 Bread"), out);
            // Only player-dropped items are pulled
            assertEquals("[2 minecraft:dirt at 20 3]", items(game, Level.OVERWORLD));
        }
    }

    @Test
    void wheatPickedUpGoesIntoTheBankWhileAutoPickupIsOn(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            String out = game.run("join Picker", "tick 5", "spawnitem minecraft:wheat 12 0.5 64 0.5", "spawnitem minecraft:bread 1 0.5 64 0.5",
                "tick 2", "/wheat status", "info");
            assertTrue(out.contains("[Picker] Wheat stored: 12"), out);
            assertTrue(out.contains("Picker: inventory 0: 1 minecraft:bread"), out);
            assertFalse(out.contains("minecraft:wheat"), out);

            // With pickup off, the 7 wheat lands in inventory slot 1 and the bank stays at 12.
            out = game.run("/wheat pickup false", "spawnitem minecraft:wheat 7 0.5 64 0.5", "tick 2", "/wheat status", "info");
            assertTrue(out.contains("[Picker] Wheat stored: 12"), out);
            assertTrue(out.contains("1: 7 minecraft:wheat"), out);
        }
    }
}
