/*
 * Client-side tests that feed console lines into a harnessed game and read back the screen, HUD
 * and client world border. They cover opening and closing the wheat screen by key, and screen
 * buttons that show the state the server returns. They also cover moving wheat and tickets through
 * the menu, the client border following server syncs and resetting on leave, the boundary wall
 * meshes, and HUD timer warnings while sound is muted.
 */
package net.garbemex.wallsofwheat.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.garbemex.wallsofwheat.GameHarness;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** K1-K6 from the start: console lines in, what the screen, HUD and client border show out. */
class ClientJobsTest {
    /**
     * Console line that presses the wheat-GUI key binding once.
     */
    static final String KEY = "key key.wallsofwheat.open_wheat_gui";

    static double clientBorderSize(GameHarness game) {
        // Pulls the size from the info output; the test fails if no client border line is printed.
        Matcher m = Pattern.compile("client world border center .*, size ([0-9.]+)").matcher(game.run("info"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    void keyHOpensTheWheatScreenAndClosesIt(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // A client tick turns the key press into an open request, and the screen is open after
            // the two ticks that follow.
            game.run("join Alex", "tick", KEY, "tick 2");
            assertInstanceOf(WheatScreen.class, Minecraft.getInstance().screen);
            assertTrue(game.run("screen").contains("text \"Wheat Storage\""));
            game.run(KEY);
            // Pressing the key again while the screen is open closes it, with no tick needed.
            assertNull(Minecraft.getInstance().screen);
        }
    }

    @Test
    void wheatScreenShowsTheBankAndItsButtonsShowTheStateTheServerSendsBack(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // Storage is set to -1500, so the screen shows a negative balance as Debt with a K
            // suffix, and the ticket opens the border so a countdown appears.
            game.run("join Alex", "/wheatborder enable Alex", "/wheat total Alex -1500",
                "/give Alex wallsofwheat:exploration_ticket 1", "use", "tick", KEY, "tick 2");
            String out = game.run("screen");
            assertTrue(out.contains("text \"Debt: -1.5K\"") && out.contains("text \"Price: 64\""), out);
            // Either value is accepted, since a second may pass between using the ticket and
            // reading the screen.
            assertTrue(out.matches("(?s).*text \"Time: (10m 0s|9m 59s)\".*"), out);

            // Each click toggles one setting; after a tick the tooltips show the values the server
            // sent back.
            game.run("click 310 60", "click 310 76", "click 310 92", "click 310 108", "tick");
            assertTrue(game.run("screen 310 60").contains("tooltip \"Auto-Pickup: OFF\""));
            assertTrue(game.run("screen 310 76").contains("tooltip \"Boundary Color: Red\""));
            assertTrue(game.run("screen 310 92").contains("tooltip \"Sounds: OFF\""));
            assertTrue(game.run("screen 310 108").contains("tooltip \"Timer: LIVE\""));
        }
    }

    @Test
    void wheatMenuDepositsTakesOutAndSellsATicket(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "/give Alex minecraft:wheat 64", "/give Alex minecraft:wheat 50", KEY, "tick 2");
            // The menu clicks move both stacks into storage: 64 + 50 = 114.
            game.run("slot 29", "slot 0", "slot 30 quick", "tick");
            assertTrue(game.run("/wheat status").contains("Wheat stored: 114 | Next ticket price: 64"));

            // The ticket costs the current 64, which leaves 50 stored, and the next price becomes
            // 128; the ticket is then listed on screen as an item.
            game.run("slot 1", "slot 31", "tick");
            assertTrue(game.run("/wheat status").contains("Wheat stored: 50 | Next ticket price: 128"));
            assertTrue(game.run("screen").contains("item 1 wallsofwheat:exploration_ticket at 196 194"));

            // Taking wheat out moves all 50 into inventory slot 1.
            game.run("slot 0", "slot 30", "tick");
            assertTrue(game.run("/wheat status").contains("Wheat stored: 0"));
            assertTrue(game.run("info").contains("1: 50 minecraft:wheat"));
        }
    }

    @Test
    void borderSyncsSetTheClientWorldBorderAndLeavingResetsIt(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            // The overworld border is centred at (10, 20) with a max of 100 and a 1 second
            // duration; the nether is enabled with its default center. The client shows the closed
            // 30-block size.
            game.run("join Alex", "/wheatborder enable Alex", "/wheatborder center Alex 10 20", "/wheatborder enable Alex nether",
                "/wheatborder max Alex 100", "/wheatborder duration Alex 1", "tick");
            assertTrue(game.run("info").contains("client world border center 10.0 20.0, size 30.00"));
            game.run("/wheatborder center Alex 10 20 nether", "dim nether", "tick");
            // 240.0 equals the 30-block size times 8.
            assertEquals(240.0, clientBorderSize(game), 0.001);
            // Drawn around the center the server enforces it around
            assertTrue(game.run("info").contains("client world border center 10.0 20.0,"));
            // The ticket opens the overworld border, and after a 20 ms wait and one more tick the
            // client already shows the full 100.
            game.run("dim overworld", "/give Alex wallsofwheat:exploration_ticket 1", "use", "tick", "wait 20", "tick");
            assertEquals(100.0, clientBorderSize(game), 0.001);

            // Past the 1 second duration the border closes; sampled mid-animation, the size lies
            // strictly between the closed 30 and the open 100.
            game.run("wait 1100", "tick 2", "wait 100", "tick");
            double closing = clientBorderSize(game);
            assertTrue(closing > 30 && closing < 100, "closing at " + closing);

            game.run("leave Alex");
            // Leaving clears the renderer's cache: the border is disabled and the size is back to
            // 59999968, the vanilla default world border size.
            assertFalse(BorderRenderer.cachedBorderEnabled);
            assertEquals(59999968.0, BorderRenderer.cachedServerSize);
        }
    }

    @Test
    void boundaryWallIsDrawnInTheChosenColourWhileTheBorderIsOpen(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "/wheatborder enable Alex", "/wheat boundary red", "tick");
            // While the border is closed no wall mesh is drawn; once it is open there are four
            // 8-vertex walls in red at alpha 0.60.
            assertFalse(game.run("hud").contains("world mesh"));
            game.run("/give Alex wallsofwheat:exploration_ticket 1", "use", "tick");
            String hud = game.run("hud");
            // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
            // number of matches.
            assertEquals(4, hud.split("world mesh of 8 vertices colour 1.00 0.40 0.40 alpha 0.60", -1).length - 1, hud);
        }
        // Near a corner of a border over 2048 blocks wide, the two walls beside the player are drawn
        try (GameHarness game = new GameHarness(world.resolve("wide"))) {
            // A border set to 3000 and opened toward 5000 is over 2048 wide; at (1400, 1400), near
            // a corner, only the two walls beside the player count. Alpha is left out of the
            // match.
            game.run("join Alex", "/wheatborder enable Alex", "/wheat boundary red", "/wheatborder speed Alex 0", "/wheatborder set Alex 3000",
                "/wheatborder max Alex 5000", "tick", "/tp Alex 1400 64 1400", "/give Alex wallsofwheat:exploration_ticket 1", "use", "tick");
            String hud = game.run("hud");
            assertEquals(2, hud.split("world mesh of 8 vertices colour 1.00 0.40 0.40 alpha", -1).length - 1, hud);
        }
    }

    @Test
    void hudTimerShowsTheTimeLeftAndWarnsWithoutSoundWhenMuted(@TempDir Path world) {
        try (GameHarness game = new GameHarness(world)) {
            game.run("join Alex", "/wheatborder enable Alex", "/wheatborder duration Alex 301",
                "/give Alex wallsofwheat:exploration_ticket 1", KEY, "tick 2");
            // Two clicks on the timer button change its mode, and /wheat mute turns sounds off
            // before the ticket is used.
            game.run("click 310 108", "click 310 108", "tick", "close", "/wheat mute true");
            // The two 700 ms waits carry the 301-second countdown to about 299.6 seconds, past the
            // five-minute mark, so the warning fires; being muted, it comes without the levelup
            // sound.
            String out = game.run("use", "tick", "wait 700", "tick", "wait 700", "tick");
            assertTrue(out.contains("[Alex] (action bar) The border closes in 5 minutes"), out);
            assertFalse(out.contains("levelup"), out);
            assertTrue(game.run("hud").matches("(?s).*text \"(5:00|4:5[89])\".*"));
        }
    }
}
