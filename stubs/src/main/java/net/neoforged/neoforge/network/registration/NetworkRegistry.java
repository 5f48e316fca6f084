// Stand-in for NeoForge: the registered payloads; a sent payload is encoded into a buffer, decoded on the other side and handed to its handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();

    static <T extends CustomPacketPayload> void register(boolean toClient, CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        Map<ResourceLocation, Registration<?>> map = toClient ? TO_CLIENT : TO_SERVER;
        if (map.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " is already registered");
        map.put(type.id(), new Registration<>(codec, handler));
    }

    public static int count() { return TO_CLIENT.size() + TO_SERVER.size(); }

    public static void clear() {
        TO_CLIENT.clear();
        TO_SERVER.clear();
    }

    /** To the player's client, when that client is the one running here. */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Registration<?> registration = find(TO_CLIENT, payload);
        Minecraft mc = Minecraft.getInstance();
        // A payload for a client that is not local is dropped without error in this stub, whereas
        // NeoForge sends it over that player's connection.
        if (!player.connection.isLocal()) return;
        deliver(registration, payload, mc.player, mc::execute);
    }

    /** From the client here to its player on the integrated server. */
    public static void sendToServer(CustomPacketPayload payload) {
        Registration<?> registration = find(TO_SERVER, payload);
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = mc.getSingleplayerServer();
        // The receiving player is found by the local player's UUID on the integrated server, so
        // this stub works only in singleplayer, whereas NeoForge sends to whatever server the
        // client is connected to.
        ServerPlayer player = mc.player == null || server == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID());
        if (player == null) throw new IllegalStateException("Not connected to a server");
        deliver(registration, payload, player, server::execute);
    }

    private static Registration<?> find(Map<ResourceLocation, Registration<?>> map, CustomPacketPayload payload) {
        Registration<?> registration = map.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for that direction");
        return registration;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Registration<T> registration, CustomPacketPayload payload, Player receiver, java.util.concurrent.Executor thread) {
        ByteBuf buffer = Unpooled.buffer();
        try {
            registration.codec().encode(buffer, (T) payload);
            T decoded = registration.codec().decode(buffer);
            if (buffer.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
            registration.handler().handle(decoded, new IPayloadContext() {
                @Override public Player player() { return receiver; }
                @Override public CompletableFuture<Void> enqueueWork(Runnable task) { return CompletableFuture.runAsync(task, thread); }
            });
        } finally {
            buffer.release();
        }
    }
}
