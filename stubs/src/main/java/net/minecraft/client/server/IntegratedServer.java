// Stand-in for Minecraft: the client's own server for one world folder: started, ticked and stopped with the lifecycle events.
package net.minecraft.client.server;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public class IntegratedServer extends MinecraftServer {
    private final Path worldFolder;

    public IntegratedServer(Path worldFolder) {
        super(worldFolder);
        this.worldFolder = worldFolder;
    }

    /**
     * Unlike Minecraft's integrated server, which runs on its own thread, start posts the startup
     * events on the calling thread and returns when they are done.
     */
    public void start() {
        Minecraft.getInstance().setSingleplayerServer(this);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        getAdvancements().load(worldFolder);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
        runPendingTasks();
    }

    /** Players leave, the world is saved. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        getPlayerList().removeAll();
        saveAllLevels();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        Minecraft.getInstance().setSingleplayerServer(null);
    }
}
