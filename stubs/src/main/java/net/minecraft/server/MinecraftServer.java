// Stand-in for Minecraft: the server with its three levels, players, scoreboard, commands, tasks and tick loop.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public abstract class MinecraftServer implements Executor {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    protected MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data"))));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new DimensionDataStorage(worldFolder.resolve("DIM-1/data"))));
        levels.put(Level.END, new ServerLevel(this, Level.END, new DimensionDataStorage(worldFolder.resolve("DIM1/data"))));
    }

    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.getId()).normalize(); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return commands.getDispatcher(); }
    public int getTickCount() { return tickCount; }

    /** The console's command source. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, overworld(), 4); }

    /** Queues a task for the server thread; queued tasks run at the start of the next tick. */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * In this stub, execute always queues, even on the server thread, where Minecraft's runs the
     * task at once.
     */
    public void runPendingTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One game tick: tasks, levels with their blocks and entities, the autosave, then the dead respawn. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        runPendingTasks();
        for (ServerLevel level : getAllLevels()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        // The autosave, every five minutes
        if (tickCount % 6000 == 0) {
            playerList.saveAll();
            saveAllLevels();
        }
        // Minecraft respawns a dead player only when their client asks; this stub respawns every
        // dead player at the end of each tick.
        respawnDeadPlayers();
    }

    public void respawnDeadPlayers() {
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            if (player.isDeadOrDying()) playerList.respawn(player);
        }
    }

    public void saveAllLevels() {
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
    }
}
