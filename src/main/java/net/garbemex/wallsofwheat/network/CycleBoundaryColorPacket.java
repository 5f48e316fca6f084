/*
 * Defines an empty payload identified only by its type id wallsofwheat:cycle_boundary_color. The
 * codec writes no bytes, and decode returns a new fieldless instance, so the message carries
 * nothing beyond its type.
 */
package net.garbemex.wallsofwheat.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * 冲麦圈颜色切换数据包
 * 用于请求切换世界边界的颜色
 */
public final class CycleBoundaryColorPacket implements CustomPacketPayload {
    
    /**
     * 数据包类型标识符
     */
    public static final Type<CycleBoundaryColorPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("wallsofwheat", "cycle_boundary_color"));
    
    /**
     * 数据包流编解码器
     * 这是一个无数据包，编解码时不读写任何数据
     */
    public static final StreamCodec<ByteBuf, CycleBoundaryColorPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public @NotNull CycleBoundaryColorPacket decode(@NotNull ByteBuf buf) {
            // A new instance is built on every decode, and it needs nothing from the buffer. The
            // class holds no state, so any two instances are interchangeable.
            return new CycleBoundaryColorPacket();
        }
        
        @Override
        public void encode(@NotNull ByteBuf buf, @NotNull CycleBoundaryColorPacket packet) {}
    };
    
    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
