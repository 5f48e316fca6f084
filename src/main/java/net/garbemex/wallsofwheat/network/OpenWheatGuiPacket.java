/*
 * Defines an empty payload under the type id wallsofwheat:open_wheat_gui. Encode writes nothing
 * and decode reads nothing, so receiving the type is the whole message.
 */
package net.garbemex.wallsofwheat.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * 打开冲麦圈GUI数据包
 */
public final class OpenWheatGuiPacket implements CustomPacketPayload {
    
    /**
     * 数据包类型标识符
     */
    public static final Type<OpenWheatGuiPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("wallsofwheat", "open_wheat_gui"));
    
    /**
     * 数据包流编解码器
     * 这是一个无数据包，编解码时不读写任何数据
     */
    public static final StreamCodec<ByteBuf, OpenWheatGuiPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public @NotNull OpenWheatGuiPacket decode(@NotNull ByteBuf buf) {
            // Returns a new instance without touching the buffer. Any field added later would need
            // a matching read here and a write in encode.
            return new OpenWheatGuiPacket();
        }
        
        @Override
        public void encode(@NotNull ByteBuf buf, @NotNull OpenWheatGuiPacket packet) {}
    };
    
    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
