package net.garbemex.wallsofwheat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.client.main.Main;

/** Starts the game on a world folder, as the README's start does, and feeds it console lines. */
public final class GameHarness implements AutoCloseable {
    public final Path world;
    /**
     * Set inside the captured start, so the startup printing ends up in startOutput.
     */
    public Main game;
    public final String startOutput;
    private boolean stopped;

    public GameHarness(Path world) {
        this.world = world;
        this.startOutput = capture(() -> game = new Main(world));
    }

    /** Runs the lines and returns what the game printed meanwhile. */
    public String run(String... lines) {
        return capture(() -> {
            // Any line the game answers with false marks it stopped, so close does not send a
            // second stop.
            for (String line : lines) if (!game.handle(line)) stopped = true;
        });
    }

    private static String capture(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // System.out is restored even if the action throws; the captured text is then echoed
            // so test logs still show it.
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        System.out.print(printed);
        return printed;
    }

    @Override
    public void close() {
        if (!stopped) run("stop");
    }
}
