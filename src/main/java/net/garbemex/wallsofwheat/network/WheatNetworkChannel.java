package net.garbemex.wallsofwheat.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends the wheat screen's packets from the client to the server. The payloads themselves are
 * registered in WowMod.onPayloadRegister.
 */
public final class WheatNetworkChannel {
    /**
     * Nothing to set up; the payloads are registered with the payload event.
     */
    public static void initChannel() {
    }

    /**
     * Sends only from the client to the server, over the client's own connection.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    private WheatNetworkChannel() {
    }
}
