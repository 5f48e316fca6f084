/*
 * Decides when to send a player the border state of the dimension they are in, and builds the
 * BorderSyncMessage for it. Every public sync method reads the player's PlayerBorderCapability and
 * current dimension, then ends in syncDimensionToPlayer. That method skips the send unless it is
 * forced, the dimension is animating now, or it was animating at the last recorded sync. The last
 * animating flag for each player and dimension lives in a static map, which the two clear methods
 * empty.
 */
package net.garbemex.wallsofwheat.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;

/**
 * 边界数据同步工具，通过SimpleBorderNetworkChannel向玩家发送边界状态
 */
public class WowNetwork {


    /**
     * 存储玩家上次同步时的动画状态，用于检测动画状态变化
     * 按维度分别存储动画状态
     * 存储结构：玩家UUID -> (维度 -> 是否正在动画)
     */
    private static final Map<UUID, Map<ResourceKey<Level>, Boolean>> lastAnimatingState = new HashMap<>();

    /**
     * 清理指定玩家的缓存数据
     *
     * @param playerUUID 玩家UUID
     */
    public static void clearPlayerCache(UUID playerUUID) {
        // Forgets every dimension for this player. The next non-forced sync then compares against
        // false, so a dimension that is not animating is not sent.
        lastAnimatingState.remove(playerUUID);
    }

    /**
     * 清理所有玩家的缓存数据
     */
    public static void clearAllCaches() {
        // Empties the stored flags for every player at once.
        lastAnimatingState.clear();
    }

    /**
     * 同步边界数据到指定玩家
     *
     * @param player 目标玩家
     */
    public static void syncBorderToPlayer(ServerPlayer player) {
        // Non-forced path: the animating rule in syncDimensionToPlayer decides whether anything is
        // sent.
        syncBorderToPlayer(player, false);
    }

    /**
     * 强制同步边界数据到指定玩家（忽略动画状态检查）
     *
     * @param player 目标玩家
     */
    public static void forceSyncBorderToPlayer(ServerPlayer player) {
        // Forced path: bypasses the skip check, so a message is built and sent, and the current
        // animating flag is still recorded.
        syncBorderToPlayer(player, true);
    }

    /**
     * 强制同步玩家当前维度的边界数据到指定玩家
     *
     * @param player 目标玩家
     */
    public static void forceSyncCurrentDimensionToPlayer(ServerPlayer player) {
        // Produces the same result as forceSyncBorderToPlayer. Both resolve the player's current
        // dimension and call syncDimensionToPlayer with force set to true.
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
        // 只同步玩家当前维度的数据，而不是所有维度
        ResourceKey<Level> dimension = player.level().dimension();
        syncDimensionToPlayer(player, dimension, capability, true);
    }

    /**
     * 同步特定维度的边界数据到玩家
     *
     * @param player 目标玩家
     * @param dimension 维度
     * @param capability 玩家边界能力
     * @param force 是否强制同步
     */
    private static void syncDimensionToPlayer(ServerPlayer player, ResourceKey<Level> dimension, PlayerBorderCapability capability, boolean force) {
        // Any exception from the capability, message building or sending ends the method silently.
        // If it occurs after the flag is stored, the map already holds the new state even though
        // no message went out.
        try {
            // 存储玩家的最后动画状态，用于检测动画状态变化
            UUID playerUUID = player.getUUID();
            // Creates the player's inner map on first use. For a player never synced, getOrDefault
            // below treats every dimension as not animating.
            Map<ResourceKey<Level>, Boolean> playerDimensions = lastAnimatingState.computeIfAbsent(playerUUID, k -> new HashMap<>());
            
            // 检查是否需要动画同步
            boolean isCurrentlyAnimating = capability.isAnimating(dimension);
            // A send is skipped only when the sync is not forced, the dimension is not animating
            // now, and it was not animating last time. For example, stored false and now true
            // sends and stores true. Calls that stay true keep sending. The first call after it
            // turns false sends once and stores false, and later false calls return early without
            // storing.
            boolean wasAnimating = playerDimensions.getOrDefault(dimension, false);
            
            // 只有在以下情况下才发送数据包：
            // 1. 强制同步
            // 2. 正在动画中
            // 3. 动画状态发生变化
            if (!force && !isCurrentlyAnimating && isCurrentlyAnimating == wasAnimating) {
                // 没有变化，不需要发送数据包
                return;
            }
            
            // 更新玩家的动画状态
            playerDimensions.put(dimension, isCurrentlyAnimating);
            
            // 发送能力中记录的动画开始时间
            long animationStartTimeToSend = capability.getAnimationStartTime(dimension);
            
                    // 直接使用服务器端的当前大小
                    double serverCurrentSize = capability.getSize(dimension);
                    
                    // 构造同步包并发送给玩家
                    SimpleBorderNetworkChannel.BorderSyncMessage packet =
                            new SimpleBorderNetworkChannel.BorderSyncMessage(
                                    dimension.location().toString(),
                                    capability.isEnabled(dimension),
                                    serverCurrentSize,
                                            capability.getOpenSpeed(dimension),
                                            capability.getCloseSpeed(dimension),
                                            capability.getCenterX(dimension),
                                            capability.getCenterZ(dimension),
                                            capability.getDamage(dimension),
                                            capability.getDamageBuffer(dimension),
                                            capability.isAnimating(dimension),
                                            capability.getAnimationStartSize(dimension),
                                            capability.getAnimationTargetSize(dimension),
                                            animationStartTimeToSend,
                                            // 颜色、临时扩展和时间同步字段
                                            capability.getBoundaryColor(dimension).name(),
                                            capability.isTemporarilyExpanded(dimension),
                                            capability.getOriginalSize(dimension),
                                            capability.getOpenAccelerateMultiplier(dimension),
                                            capability.getExpansionEndTime(dimension),
                                            System.currentTimeMillis()
                            );
                    
                    // 发送给玩家
                    SimpleBorderNetworkChannel.sendToPlayer(packet, player);
        } catch (Exception ignored) {
            // 发送失败时忽略错误
        }
    }

    /**
     * 同步边界数据到指定玩家
     *
     * @param player 目标玩家
     * @param force 是否强制同步（忽略动画状态检查）
     */
    private static void syncBorderToPlayer(ServerPlayer player, boolean force) {
        // This capability lookup runs outside syncDimensionToPlayer's try block, so an exception
        // here reaches the caller.
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
        // 只同步玩家当前维度的数据，而不是所有维度
        ResourceKey<Level> dimension = player.level().dimension();
        // Only the dimension the player is in at call time is synced. Flags stored for other
        // dimensions stay unchanged.
        syncDimensionToPlayer(player, dimension, capability, force);
    }


}
