/*
 * Defines an empty payload under the type id wallsofwheat:cycle_timer_state. StreamCodec.of pairs
 * an encoder that writes nothing with a decoder that returns a new instance, so the payload adds
 * no bytes.
 */
package net.garbemex.wallsofwheat.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 切换冲麦计时器状态数据包
 */
public final class ToggleTimerPacket implements CustomPacketPayload {
    /**
     * 数据包类型标识符
     */
    public static final Type<ToggleTimerPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("wallsofwheat", "cycle_timer_state"));

    /**
     * 数据包流编解码器
     * 这是一个无数据包，编解码时不读写任何数据
     */
    public static final StreamCodec<ByteBuf, ToggleTimerPacket> STREAM_CODEC = StreamCodec.of(
            (ByteBuf buf, ToggleTimerPacket packet) -> {},
            buf -> new ToggleTimerPacket()
    );

    /**
     * Returns the shared TYPE constant, which ties this class to its id.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
