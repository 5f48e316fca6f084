/*
 * Carries one boolean, newState, under the type id wallsofwheat:toggle_auto_pickup. STREAM_CODEC
 * is composed from ByteBufCodecs.BOOL and the boolean constructor, so the payload is exactly one
 * byte.
 */
package net.garbemex.wallsofwheat.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 开关自动领奖数据包
 * 携带自动领奖的新开关状态
 */
public final class ToggleAutoPickupPacket implements CustomPacketPayload {
    
    /**
     * 数据包类型标识符
     */
    public static final Type<ToggleAutoPickupPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("wallsofwheat", "toggle_auto_pickup"));
    
    /**
     * 数据包流编解码器
     * 写入布尔值，表示开关状态
     */
    public static final StreamCodec<ByteBuf, ToggleAutoPickupPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, packet -> packet.newState,
            ToggleAutoPickupPacket::new
    );
    
    /**
     * 新的自动领奖状态
     */
    public final boolean newState;
    
    public ToggleAutoPickupPacket(boolean newState) {
        this.newState = newState;
    }
    
    /**
     * 从ByteBuf构造数据包
     * @param buf ByteBuf
     */
    public ToggleAutoPickupPacket(ByteBuf buf) {
        // Reads the same single BOOL the codec writes, so it gives the same result as
        // STREAM_CODEC.decode and advances the buffer by one byte.
        this(ByteBufCodecs.BOOL.decode(buf));
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
