// Stand-in for Minecraft: the player of this client, mirroring its server player's position and game mode.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends AbstractClientPlayer {
    private GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getName().getString());
        setUUID(server.getUUID());
        follow(server);
    }

    /** Takes the server player's position and game mode, as the server's updates would. */
    public void follow(ServerPlayer server) {
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setHealth(server.getHealth());
        gameMode = server.getGameMode();
    }

    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) { show("sound " + sound); }

    /** Closes the open menu here and on the server. */
    public void closeContainer() {
        Minecraft.getInstance().gameMode.closeContainer(this);
        // Minecraft falls back to the inventory menu here; this stub leaves none open.
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}
