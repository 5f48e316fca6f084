/*
 * Carries one dimension's border state to one player as a single payload. BorderSyncMessage holds
 * nineteen final fields and a hand-written codec that reads them in exactly the order it writes
 * them. sendToPlayer passes a built message to that player's connection. initChannel is empty
 * because nothing is registered or stored here. The type id wallsofwheat:border_sync and
 * STREAM_CODEC define what the receiving side decodes.
 */
package net.garbemex.wallsofwheat.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 简单的边界网络通道
 * 通过玩家连接发送边界同步数据
 */
public final class SimpleBorderNetworkChannel {
    /**
     * 边界同步消息类
     * 用于在服务器和客户端之间同步边界状态
     */
    public static final class BorderSyncMessage implements CustomPacketPayload {
        public static final Type<BorderSyncMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("wallsofwheat", "border_sync"));
        public static final StreamCodec<ByteBuf, BorderSyncMessage> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public BorderSyncMessage decode(ByteBuf buf) {
                // Reads are positional. The stream has no tags or lengths between fields, so
                // moving or adding a field on one side alone shifts every later read and misreads
                // the rest of the record.
                String dimension = ByteBufCodecs.STRING_UTF8.decode(buf);
                boolean enabled = ByteBufCodecs.BOOL.decode(buf);
                double size = ByteBufCodecs.DOUBLE.decode(buf);
                double openSpeed = ByteBufCodecs.DOUBLE.decode(buf);
                double closeSpeed = ByteBufCodecs.DOUBLE.decode(buf);
                double centerX = ByteBufCodecs.DOUBLE.decode(buf);
                double centerZ = ByteBufCodecs.DOUBLE.decode(buf);
                // damage is the only int and uses a variable-length encoding, so a value such as 4
                // takes one byte. The time fields use variable-length longs in the same way.
                int damage = ByteBufCodecs.VAR_INT.decode(buf);
                double damageBuffer = ByteBufCodecs.DOUBLE.decode(buf);
                boolean isAnimating = ByteBufCodecs.BOOL.decode(buf);
                double animationStartSize = ByteBufCodecs.DOUBLE.decode(buf);
                double animationTargetSize = ByteBufCodecs.DOUBLE.decode(buf);
                long animationStartTime = ByteBufCodecs.VAR_LONG.decode(buf);
                // 颜色、临时扩展和时间同步字段
                String boundaryColor = ByteBufCodecs.STRING_UTF8.decode(buf);
                boolean isTemporarilyExpanded = ByteBufCodecs.BOOL.decode(buf);
                double originalSize = ByteBufCodecs.DOUBLE.decode(buf);
                double openAccelerateMultiplier = ByteBufCodecs.DOUBLE.decode(buf);
                long expansionEndTime = ByteBufCodecs.VAR_LONG.decode(buf);
                long serverCurrentTime = ByteBufCodecs.VAR_LONG.decode(buf);
                // The argument order must follow the read order above. Several neighbours share
                // the type double, so swapping two of them would still compile and silently mix up
                // values.
                return new BorderSyncMessage(dimension, enabled, size, openSpeed, closeSpeed, centerX, centerZ, damage, damageBuffer, isAnimating, animationStartSize, animationTargetSize, animationStartTime, boundaryColor, isTemporarilyExpanded, originalSize, openAccelerateMultiplier, expansionEndTime, serverCurrentTime);
            }

            @Override
            public void encode(ByteBuf buf, BorderSyncMessage msg) {
                // Writes the same nineteen fields in the order decode reads them. Keep the two
                // sequences identical whenever a field is added.
                ByteBufCodecs.STRING_UTF8.encode(buf, msg.dimension);
                ByteBufCodecs.BOOL.encode(buf, msg.enabled);
                ByteBufCodecs.DOUBLE.encode(buf, msg.size);
                ByteBufCodecs.DOUBLE.encode(buf, msg.openSpeed);
                ByteBufCodecs.DOUBLE.encode(buf, msg.closeSpeed);
                ByteBufCodecs.DOUBLE.encode(buf, msg.centerX);
                ByteBufCodecs.DOUBLE.encode(buf, msg.centerZ);
                // Must stay a VAR_INT to match decode. A fixed-width int here would desynchronise
                // every field after it.
                ByteBufCodecs.VAR_INT.encode(buf, msg.damage);
                ByteBufCodecs.DOUBLE.encode(buf, msg.damageBuffer);
                ByteBufCodecs.BOOL.encode(buf, msg.isAnimating);
                ByteBufCodecs.DOUBLE.encode(buf, msg.animationStartSize);
                ByteBufCodecs.DOUBLE.encode(buf, msg.animationTargetSize);
                ByteBufCodecs.VAR_LONG.encode(buf, msg.animationStartTime);
                // 颜色、临时扩展和时间同步字段编码
                ByteBufCodecs.STRING_UTF8.encode(buf, msg.boundaryColor);
                ByteBufCodecs.BOOL.encode(buf, msg.isTemporarilyExpanded);
                ByteBufCodecs.DOUBLE.encode(buf, msg.originalSize);
                ByteBufCodecs.DOUBLE.encode(buf, msg.openAccelerateMultiplier);
                ByteBufCodecs.VAR_LONG.encode(buf, msg.expansionEndTime);
                ByteBufCodecs.VAR_LONG.encode(buf, msg.serverCurrentTime);
            }
        };

        /**
         * All fields are public and final, so a message cannot change after construction, and
         * callers read the fields directly.
         */
        public final String dimension;
        public final boolean enabled;
        public final double size;
        public final double openSpeed;
        public final double closeSpeed;
        public final double centerX;
        public final double centerZ;
        public final int damage;
        public final double damageBuffer;
        public final boolean isAnimating;
        public final double animationStartSize;
        public final double animationTargetSize;
        public final long animationStartTime;
        // 颜色、临时扩展和时间同步字段
        public final String boundaryColor;
        public final boolean isTemporarilyExpanded;
        public final double originalSize;
        public final double openAccelerateMultiplier;
        public final long expansionEndTime;
        /**
         * WowNetwork fills this with System.currentTimeMillis() at the moment it builds the
         * message, in wall-clock milliseconds.
         */
        public final long serverCurrentTime;

        /**
         * Stores each argument unchanged. No range or null checks are made, so values are exactly
         * what the caller supplied.
         */
        public BorderSyncMessage(String dimension, boolean enabled, double size, double openSpeed, double closeSpeed, double centerX, double centerZ, int damage, double damageBuffer, boolean isAnimating, double animationStartSize, double animationTargetSize, long animationStartTime, String boundaryColor, boolean isTemporarilyExpanded, double originalSize, double openAccelerateMultiplier, long expansionEndTime, long serverCurrentTime) {
            this.dimension = dimension;
            this.enabled = enabled;
            this.size = size;
            this.openSpeed = openSpeed;
            this.closeSpeed = closeSpeed;
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.damage = damage;
            this.damageBuffer = damageBuffer;
            this.isAnimating = isAnimating;
            this.animationStartSize = animationStartSize;
            this.animationTargetSize = animationTargetSize;
            this.animationStartTime = animationStartTime;
            this.boundaryColor = boundaryColor;
            this.isTemporarilyExpanded = isTemporarilyExpanded;
            this.originalSize = originalSize;
            this.openAccelerateMultiplier = openAccelerateMultiplier;
            this.expansionEndTime = expansionEndTime;
            this.serverCurrentTime = serverCurrentTime;
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * 初始化网络通道
     */
    public static void initChannel() {
        // 无需额外初始化
    }

    /**
     * 发送边界同步消息到特定玩家
     *
     * @param message 边界同步消息
     * @param player  目标玩家
     */
    public static void sendToPlayer(final BorderSyncMessage message, final ServerPlayer player) {
        // Only this player's connection receives the message. Reaching several players means
        // calling this once for each.
        player.connection.send(message);
    }

    /**
     * A private constructor, so this static-only holder is never instantiated.
     */
    private SimpleBorderNetworkChannel() {
    }
}
