/*
 * Applies penalties to players outside their border in a live game and reads the damage,
 * teleports, messages and sounds from the run output. The first test goes through the damage,
 * spawn point and world spawn penalties and the creative exemption. The second covers nudge and
 * shove at a closing edge and at a still one.
 */
package net.garbemex.wallsofwheat.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.garbemex.wallsofwheat.GameHarness;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BorderEnforcementTest {
    @Test
    void damageSpawnPointAndWorldSpawnPenaltiesActOutsideTheBorderButNotOnCreativePlayers(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // At the default size 30 the edge is 15 from the centre, so x 30 is well outside, and
            // one hit of 2 takes health from 20 to 18.
            String out = game.run("join Pen", "tick 5", "/wheatborder enable Pen", "/wheatborder damage Pen 2", "/tp Pen 30 64 0", "tick 20");
            assertTrue(out.contains("[Pen] took 2.0 damage (generic), health 18.0"), out);
            // 3 blocks out is within the damage buffer of 5
            assertFalse(game.run("/tp Pen 18 64 0", "tick 40").contains("took"));

            // The spawn point set at 10 64 5 comes back as the block centre, 10.5 and 5.5.
            out = game.run("/tp Pen 10 64 5", "/spawnpoint", "/wheatborder penalty Pen spawn_point", "/tp Pen 40 64 0", "tick 20");
            assertTrue(out.contains("[Pen] teleported to 10.50 64.00 5.50 in minecraft:overworld"), out);
            assertTrue(out.contains("[Pen] (action bar) You were outside the border!"), out);
            assertTrue(out.contains("[Pen] sound minecraft:entity.player.teleport"), out);

            // Muting removes the teleport sound while the teleport still happens.
            out = game.run("/wheat mute true", "/wheatborder penalty Pen world_spawn", "/tp Pen 40 64 40", "tick 20");
            assertTrue(out.contains("[Pen] teleported to 0.50 64.00 0.50 in minecraft:overworld"), out);
            assertFalse(out.contains("sound"), out);

            out = game.run("/gamemode creative", "/tp Pen 40 64 40", "tick 40");
            assertFalse(out.contains("outside the border"), out);
        }
    }

    @Test
    void nudgeAndShovePushAtAClosingEdgeAndActWhenTheBorderIsStillAndThePlayerOutside(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // Speed 0 makes the size 60 take effect at once, putting the edge 30 from the centre
            // before the slow close is set.
            game.run("join Nudge", "join Faller", "as Nudge", "tick 5", "/wheatborder enable Nudge", "/wheatborder speed Nudge 0",
                "/wheatborder set Nudge 60", "tick 1", "/wheatborder speed Nudge 1 close", "/wheatborder penalty Nudge nudge 0.5");
            // The border closes slowly from 60; both fall 6 blocks, only the pushed one is spared the fall damage
            String out = game.run("/tp Nudge 29.8 70 0", "/tp Faller 0 70 0", "/wheatborder set Nudge 30", "tick 20");
            // as Nudge made Nudge the current player, so this reads the pushed player.
            ServerPlayer nudged = game.game.getCurrentPlayer();
            assertTrue(nudged.getX() < 27, "pushed towards the centre: " + nudged.getX());
            assertTrue(out.contains("[Faller] took ") && out.contains("(fall)"), out);
            assertFalse(out.contains("[Nudge] took"), out);

            // A still border with the player outside: nudge teleports them in, shove hurts
            out = game.run("/wheatborder speed Nudge 0", "/wheatborder set Nudge 30", "/tp Nudge 40 64 0", "tick 20");
            assertTrue(out.contains("[Nudge] teleported to 0.50 64.00 0.50 in minecraft:overworld"), out);
            out = game.run("/wheatborder penalty Nudge shove 0", "/wheatborder damage Nudge 2", "/tp Nudge 40 64 0", "tick 20");
            assertTrue(out.contains("[Nudge] took 2.0 damage (generic)"), out);

            // Shove at a closing edge: with no force the player stays there and is hurt every 40 ticks
            game.run("/wheatborder set Nudge 60", "tick 1", "/wheatborder speed Nudge 1 close", "/wheatborder set Nudge 30", "/tp Nudge 29.8 64 0");
            // With zero shove force the player stays at the edge, and the first hit comes only on
            // the 40th tick.
            assertFalse(game.run("tick 39").contains("took"));
            assertTrue(game.run("tick 1").contains("[Nudge] took 2.0 damage (generic)"));
        }
    }
}
