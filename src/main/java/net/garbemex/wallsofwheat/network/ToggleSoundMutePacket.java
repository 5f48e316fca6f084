/*
 * Carries one boolean, newState, under the type id wallsofwheat:toggle_sound_mute. STREAM_CODEC
 * pairs ByteBufCodecs.BOOL with the boolean constructor, so the payload is exactly one byte.
 */
package net.garbemex.wallsofwheat.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 开关声音静音数据包
 * 携带声音静音的新开关状态
 */
public final class ToggleSoundMutePacket implements CustomPacketPayload {
    
    /**
     * 数据包类型标识符
     */
    public static final Type<ToggleSoundMutePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("wallsofwheat", "toggle_sound_mute"));
    
    /**
     * 数据包流编解码器
     * 写入布尔值，表示开关状态
     */
    public static final StreamCodec<ByteBuf, ToggleSoundMutePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, packet -> packet.newState,
            ToggleSoundMutePacket::new
    );
    
    /**
     * 新的静音状态
     */
    public final boolean newState;
    
    public ToggleSoundMutePacket(boolean newState) {
        this.newState = newState;
    }
    
    /**
     * 从ByteBuf构造数据包
     * @param buf ByteBuf
     */
    public ToggleSoundMutePacket(ByteBuf buf) {
        // Consumes one BOOL byte, matching what STREAM_CODEC writes, and delegates to the boolean
        // constructor.
        this(ByteBufCodecs.BOOL.decode(buf));
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
