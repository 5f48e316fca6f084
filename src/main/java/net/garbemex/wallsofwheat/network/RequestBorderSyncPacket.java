/*
 * Defines an empty payload under the type id wallsofwheat:request_border_sync. Its codec reads and
 * writes no bytes, so only the arrival of this type matters to a receiver.
 */
package net.garbemex.wallsofwheat.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * 请求边界同步数据包
 * 用于请求同步边界状态
 */
public final class RequestBorderSyncPacket implements CustomPacketPayload {
    
    /**
     * 数据包类型标识符
     */
    public static final Type<RequestBorderSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("wallsofwheat", "request_border_sync"));
    
    /**
     * 数据包流编解码器
     * 这是一个无数据包，编解码时不读写任何数据
     */
    public static final StreamCodec<ByteBuf, RequestBorderSyncPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public @NotNull RequestBorderSyncPacket decode(@NotNull ByteBuf buf) {
            return new RequestBorderSyncPacket();
        }

        // Left empty to match decode, which reads nothing. Writing bytes here without a matching
        // read would leave them unconsumed in the buffer.
        @Override
        public void encode(@NotNull ByteBuf buf, @NotNull RequestBorderSyncPacket packet) {

        }
    };

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
