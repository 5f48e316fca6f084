// Stand-in for Minecraft: the client: local player, its level, the open screen, key mappings, its tick, and drawing reported as text.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }
    public TextureManager getTextureManager() { return textureManager; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public void setSingleplayerServer(MinecraftServer server) { singleplayerServer = server; }

    /** Queues a task for the client thread; queued tasks run at the start of the next client tick. */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * A null screen just closes here; Minecraft puts up the title screen instead when no level is
     * loaded.
     */
    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    private ServerPlayer serverPlayer() {
        return player == null || singleplayerServer == null ? null : singleplayerServer.getPlayerList().getPlayer(player.getUUID());
    }

    /** The client joins the world with this player. */
    public void joinWorld(ServerPlayer server) {
        level = new ClientLevel(server.level().dimension());
        player = new LocalPlayer(level, server);
        level.addEntityQuietly(player);
        gameMode = new MultiPlayerGameMode(this);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void leaveWorld() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null;
        level = null;
        gameMode = null;
        tasks.clear();
    }

    /** The server made a new entity for the player (respawn) or moved it to another level: the client does the same. */
    public void respawn(ServerPlayer server) {
        LocalPlayer old = player;
        setScreen(null);
        if (level.dimension() != server.level().dimension()) level = new ClientLevel(server.level().dimension());
        else level.removeEntity(old);
        player = new LocalPlayer(level, server);
        level.addEntityQuietly(player);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone());
    }

    /** The server opened a menu for this player: the client builds its copy and the screen. */
    public void openMenuScreen(AbstractContainerMenu serverMenu, Component title) {
        if (MenuScreens.create(serverMenu.getType(), this, serverMenu.containerId, title)) serverMenu.setRemote(player.containerMenu);
    }

    /** One client tick: queued work, the local player (following its server player), the open screen. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        ServerPlayer server = serverPlayer();
        if (server != null) player.follow(server);
        if (level != null) level.tick();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A key press: to the open screen if there is one, else counted on its mapping. */
    public boolean pressKey(String name) {
        for (KeyMapping mapping : keyMappings) {
            if (!mapping.getName().equals(name)) continue;
            if (screen != null) screen.keyPressed(mapping.getKey(), 0, 0);
            else mapping.click();
            return true;
        }
        return false;
    }

    /** Draws the open screen once with the mouse at x, y; returns what was drawn. */
    public List<String> renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0.0f);
        return graphics.getDrawn();
    }

    /** Draws the level's stages and the HUD layers once; returns what was drawn. */
    public List<String> renderHud() {
        List<String> drawn = new ArrayList<>();
        BufferUploader.DRAWN.clear();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ALL) NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage));
        for (MeshData mesh : BufferUploader.DRAWN) {
            float[] c = mesh.colors().isEmpty() ? new float[] {1, 1, 1, 1} : mesh.colors().get(0);
            drawn.add(String.format(java.util.Locale.ROOT, "world mesh of %d vertices colour %.2f %.2f %.2f alpha %.2f", mesh.vertexCount(), c[0], c[1], c[2], c[3]));
        }
        GuiGraphics graphics = new GuiGraphics();
        for (var layer : VanillaGuiLayers.ALL) NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(layer, graphics));
        drawn.addAll(graphics.getDrawn());
        return drawn;
    }
}
