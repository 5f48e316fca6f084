// Stand-in for Minecraft: a server player's connection; payloads go through the registered codecs to the client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** NeoForge: sends a mod payload to this player's client. */
    public void send(CustomPacketPayload payload) {
        NetworkRegistry.sendToClient(player, payload);
    }

    /** The client of this player, when it is the one running here. */
    public boolean isLocal() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.getUUID().equals(player.getUUID());
    }

    public void openScreen(AbstractContainerMenu menu, Component title) {
        // The screen opens only for a local client here; Minecraft sends a packet.
        if (isLocal()) Minecraft.getInstance().openMenuScreen(menu, title);
    }
}
