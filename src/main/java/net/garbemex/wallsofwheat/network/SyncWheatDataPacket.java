/*
 * Bundles wheatAmount, ticketPrice, timeRemaining, autoPickup, soundsMuted, timerState and
 * boundaryColor into one payload under wallsofwheat:sync_wheat_data. The codec writes these seven
 * values in a fixed order and reads them back in the same order, with no field tags, so encode and
 * decode must change together. Whole numbers use variable-length encodings, the two flags use one
 * byte each, and the color travels as a UTF-8 string.
 */
package net.garbemex.wallsofwheat.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 同步冲麦数据数据包
 * 包含总麦数、冲麦入场券价格、剩余时间、自动领奖开关状态、声音静音状态、计时器状态和边界颜色
 */
public final class SyncWheatDataPacket implements CustomPacketPayload {
    
    /**
     * 数据包类型标识符
     */
    public static final Type<SyncWheatDataPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("wallsofwheat", "sync_wheat_data"));
    
    /**
     * 数据包流编解码器
     * 按字段顺序逐个读写
     */
    public static final StreamCodec<ByteBuf, SyncWheatDataPacket> STREAM_CODEC = new StreamCodec<>() {
        // Each read consumes exactly the bytes its matching write produced. For example, a
        // ticketPrice of 5 takes one VAR_INT byte, and a wheatAmount of 300 takes two VAR_LONG
        // bytes because it exceeds 127.
        @Override
        public SyncWheatDataPacket decode(ByteBuf buf) {
            // 读取总麦数
            long wheatAmount = ByteBufCodecs.VAR_LONG.decode(buf);
            // 读取冲麦入场券价格
            int ticketPrice = ByteBufCodecs.VAR_INT.decode(buf);
            // 读取剩余时间
            long timeRemaining = ByteBufCodecs.VAR_LONG.decode(buf);
            // 读取自动领奖开关状态
            boolean autoPickup = ByteBufCodecs.BOOL.decode(buf);
            // 读取声音静音状态
            boolean soundsMuted = ByteBufCodecs.BOOL.decode(buf);
            // 读取计时器状态
            int timerState = ByteBufCodecs.VAR_INT.decode(buf);
            // 读取边界颜色
            String boundaryColor = ByteBufCodecs.STRING_UTF8.decode(buf);
            
            // The arguments follow the constructor's parameter order, which is also the read
            // order. The two longs and the two booleans could be swapped without a compile error.
            return new SyncWheatDataPacket(wheatAmount, ticketPrice, timeRemaining, autoPickup, soundsMuted, timerState, boundaryColor);
        }
        
        // This write order is the wire format, and it mirrors decode step by step.
        @Override
        public void encode(ByteBuf buf, SyncWheatDataPacket packet) {
            // 写入总麦数
            ByteBufCodecs.VAR_LONG.encode(buf, packet.wheatAmount);
            // 写入冲麦入场券价格
            ByteBufCodecs.VAR_INT.encode(buf, packet.ticketPrice);
            // 写入剩余时间
            ByteBufCodecs.VAR_LONG.encode(buf, packet.timeRemaining);
            // 写入自动领奖开关状态
            ByteBufCodecs.BOOL.encode(buf, packet.autoPickup);
            // 写入声音静音状态
            ByteBufCodecs.BOOL.encode(buf, packet.soundsMuted);
            // 写入计时器状态
            ByteBufCodecs.VAR_INT.encode(buf, packet.timerState);
            // 写入边界颜色
            ByteBufCodecs.STRING_UTF8.encode(buf, packet.boundaryColor);
        }
    };
    
    /**
     * 总麦数
     */
    public final long wheatAmount;
    

    
    /**
     * 冲麦入场券价格
     */
    public final int ticketPrice;
    
    /**
     * 剩余时间
     */
    public final long timeRemaining;
    
    /**
     * 自动领奖开关状态
     */
    public final boolean autoPickup;
    
    /**
     * 声音静音状态
     */
    public final boolean soundsMuted;
    
    /**
     * 计时器状态
     */
    public final int timerState;
    
    /**
     * 冲麦圈边界颜色
     */
    public final String boundaryColor;

    /**
     * 冲麦数据同步
     * @param wheatAmount 总麦数
     * @param ticketPrice 冲麦入场券价格
     * @param timeRemaining 剩余时间
     * @param autoPickup 自动领奖开关状态
     * @param soundsMuted 声音静音状态
     * @param timerState 计时器状态
     * @param boundaryColor 边界颜色
     */
    public SyncWheatDataPacket(long wheatAmount, int ticketPrice, long timeRemaining, boolean autoPickup, boolean soundsMuted, int timerState, String boundaryColor) {
        // Values are stored as given. timerState is a plain int code that is not checked against
        // any range here.
        this.wheatAmount = wheatAmount;
        this.ticketPrice = ticketPrice;
        this.timeRemaining = timeRemaining;
        this.autoPickup = autoPickup;
        this.soundsMuted = soundsMuted;
        this.timerState = timerState;
        this.boundaryColor = boundaryColor;
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
