/*
 * Runs the server-side lifecycle of the per-player border and wheat bank, using NeoForge events.
 * At server start it loads the world config. At login it seeds the border capability from world
 * defaults, restores the wheat bank and pushes border syncs to the client. At logout and on clone
 * it settles and saves that state. Each server tick it advances the border animations for every
 * dimension, handles expired expansions and streams border updates to each player. The persistent
 * "wallsofwheat_ever_configured" flag is shared with CapabilityDataHandler and decides whether a
 * login counts as the player's first.
 */
package net.garbemex.wallsofwheat.event;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.garbemex.wallsofwheat.advancement.ModTriggers;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;
import net.garbemex.wallsofwheat.command.BorderCommand;
import net.garbemex.wallsofwheat.command.ConfigReloadCommand;
import net.garbemex.wallsofwheat.command.WheatCommand;
import net.garbemex.wallsofwheat.command.WorldBorderCommand;
import net.garbemex.wallsofwheat.config.WorldConfigManager;
import net.garbemex.wallsofwheat.data.PlayerBorderData;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults;
import net.garbemex.wallsofwheat.network.WowNetwork;
import net.garbemex.wallsofwheat.scoreboard.ScoreboardUpdater;

@EventBusSubscriber(modid = "wallsofwheat")
public class BorderEventHandler {
    
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // The config load is handed to the server's executor. Any exception is caught and printed,
        // so a bad config is logged rather than thrown out of the task.
        event.getServer().execute(() -> {
            try {
                ServerLevel overworldLevel = event.getServer().getLevel(Level.OVERWORLD);
                // The config is tied to the overworld, so if that level is missing nothing is
                // loaded here.
                if (overworldLevel != null) {
                    WorldConfigManager.loadOrCreateConfig(overworldLevel);
                }
            } catch (Exception e) {
                System.err.println("Error loading Walls of Wheat config at server start: " + e.getMessage());
                e.printStackTrace();
            }
        });
    }
    
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CompoundTag playerData = player.getPersistentData();
            PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            
            
            // CapabilityDataHandler sets this flag on load when PlayerBorderData found saved
            // border data and removes it otherwise. So this branch runs for players with no saved
            // border data, and only they get the initial ticket price.
            if (!playerData.contains("wallsofwheat_ever_configured")) {
                WorldBorderDefaults defaults = WorldBorderDefaults.get(player.serverLevel());
                
                defaults.applyToPlayer(capability);

                
                capability.invalidate();
                
                
                WheatStorageCapability wheatStorage = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                
                wheatStorage.setTicketPrice(defaults.getInitialWheatTicketPrice());
                
                
                // Set before saving so the flag and the saved border data agree from now on; later
                // logins take the else branch.
                playerData.putBoolean("wallsofwheat_ever_configured", true);
                
                
                // Saves at once, so the seeded border is on record even if the player never logs
                // out cleanly.
                PlayerBorderData.saveFromCapability(player);
                
            } else {
                // Returning players also get the world defaults reapplied on every login; only the
                // ticket price, the flag and the immediate save are skipped.
                WorldBorderDefaults defaults = WorldBorderDefaults.get(player.serverLevel());
                
                defaults.applyToPlayer(capability);

                capability.invalidate();
            }
            
            
            try {
                // Runs after the defaults, so nothing in this handler overwrites what it sets. A
                // failure here is only logged and the login continues.
                WorldConfigManager.applyConfigToPlayer(player);
            } catch (Exception e) {
                System.err.println("Error applying player-specific config: " + e.getMessage());
                e.printStackTrace();
            }
            
            
            WheatStorageCapability wheatCapability = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            // Wheat storage is restored only if a player save or logout wrote it; otherwise the
            // capability keeps its current values.
            if (playerData.contains("wallsofwheat_wheat")) {
                CompoundTag wheatTag = playerData.getCompound("wallsofwheat_wheat");
                wheatCapability.deserializeNBT(player.registryAccess(), wheatTag);
            }
            
            
            // One sync now, then two more at 100 ms and 300 ms, so the client gets the border
            // state at three points while login finishes.
            WowNetwork.forceSyncCurrentDimensionToPlayer(player);
            
            
            
            // The delays are waited out off the server thread, which gets each sync queued once its
            // delay has passed, so no other player's ticks stall.
            if (player.getServer() != null) {
                // Both delays are measured from this moment rather than from each other, so the
                // syncs land at roughly 100 ms and 300 ms.
                CompletableFuture.delayedExecutor(100, TimeUnit.MILLISECONDS, player.getServer())
                    .execute(() -> WowNetwork.forceSyncCurrentDimensionToPlayer(player));
                
                CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS, player.getServer())
                    .execute(() -> WowNetwork.forceSyncCurrentDimensionToPlayer(player));
            }
        }
    }
    
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            
            
            // An animation in progress is snapped to its target size and its state cleared. The
            // save below then records the end size, not a midway size. Each of the three
            // dimensions is settled on its own.
            if (capability.isAnimating(Level.OVERWORLD)) {
                double targetSize = capability.getAnimationTargetSize(Level.OVERWORLD);
                capability.setSize(Level.OVERWORLD, targetSize);
                capability.clearAnimationState(Level.OVERWORLD);
            }
            
            if (capability.isAnimating(Level.NETHER)) {
                double targetSize = capability.getAnimationTargetSize(Level.NETHER);
                capability.setSize(Level.NETHER, targetSize);
                capability.clearAnimationState(Level.NETHER);
            }
            
            if (capability.isAnimating(Level.END)) {
                double targetSize = capability.getAnimationTargetSize(Level.END);
                capability.setSize(Level.END, targetSize);
                capability.clearAnimationState(Level.END);
            }
            
            // The player's network cache entry is dropped, so a later login starts without stale
            // sync state.
            WowNetwork.clearPlayerCache(player.getUUID());
            
            
            // Must come after the animations are settled, or the saved sizes would be the animated
            // ones.
            PlayerBorderData.saveFromCapability(player);
            
            
            WheatStorageCapability wheatCapability = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            CompoundTag wheatTag = wheatCapability.serializeNBT(player.registryAccess());
            // This is the tag the login handler reads back into the wheat capability.
            player.getPersistentData().put("wallsofwheat_wheat", wheatTag);
        }
    }
    
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer newPlayer) {
            Player oldPlayerEntity = event.getOriginal();
            
            
            PlayerBorderCapability oldBorderCap = oldPlayerEntity.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            PlayerBorderCapability newBorderCap = newPlayer.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            
            // Border state is copied from the old player entity to the new one by a full NBT round
            // trip. The clone event fires for both death and returning from the End, so neither
            // loses the border.
            CompoundTag borderData = oldBorderCap.serializeNBT();
            newBorderCap.deserializeNBT(borderData);
            
            // Marks the player as configured so the next login skips the first-time branch and its
            // ticket-price reset.
            newPlayer.getPersistentData().putBoolean("wallsofwheat_ever_configured", true);
            
            newBorderCap.invalidate();
            
            PlayerBorderData.saveFromCapability(newPlayer);
            
            WheatStorageCapability oldWheatCap = oldPlayerEntity.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            WheatStorageCapability newWheatCap = newPlayer.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            
            HolderLookup.Provider provider = newPlayer.registryAccess();
            CompoundTag wheatData = oldWheatCap.serializeNBT(provider);
            // The wheat bank is copied the same way, with the new player's registry access as the
            // lookup provider for both directions.
            newWheatCap.deserializeNBT(provider, wheatData);
            
            // Stored under "wallsofwheat_wheat", the key that login and logout use.
            newPlayer.getPersistentData().put("wallsofwheat_wheat", wheatData);
            
            if (newPlayer.getServer() != null) {
                // A full player-list save is queued on the server thread so the copied data
                // reaches disk; failures are printed and ignored.
                newPlayer.getServer().execute(() -> {
                    try {
                        newPlayer.getServer().getPlayerList().saveAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }
    
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            CompoundTag playerData = player.getPersistentData();
            
            // A respawn also counts as configured, so a later login without saved data still takes
            // the returning-player branch.
            playerData.putBoolean("wallsofwheat_ever_configured", true);
            
            ResourceKey<Level> dimension = player.level().dimension();
            
            // While the current dimension is animating the server tick already syncs every tick,
            // so the immediate sync is only sent when it is not. The 100 ms retry runs either way.
            if (!capability.isAnimating(dimension)) {
                WowNetwork.forceSyncCurrentDimensionToPlayer(player);
            }
            
            if (player.getServer() != null) {
                CompletableFuture.delayedExecutor(100, TimeUnit.MILLISECONDS, player.getServer())
                    .execute(() -> WowNetwork.forceSyncCurrentDimensionToPlayer(player));
            }
        }
    }
    
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.getPersistentData().putBoolean("wallsofwheat_ever_configured", true);
            
            
            WowNetwork.forceSyncCurrentDimensionToPlayer(player);
            
            
            if (player.getServer() != null) {
                // After a dimension change the border is synced at once and again about 50 ms
                // later.
                CompletableFuture.delayedExecutor(50, TimeUnit.MILLISECONDS, player.getServer())
                    .execute(() -> WowNetwork.forceSyncCurrentDimensionToPlayer(player));
            }
        }
    }
    
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Each player's upkeep has its own try block, so an error for one player is logged and
            // the loop goes on to the rest.
            try {
                PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                ResourceKey<Level> dimension = player.level().dimension();
                BlockPos playerPos = player.blockPosition();
                
                
                // All three dimensions are advanced every tick, whatever dimension the player is
                // in. When acceleration is on and an animation is running, the overload taking the
                // player's block position is used. The returned sizes are discarded.
                if (capability.isAccelerateEnabled(Level.OVERWORLD) && capability.isAnimating(Level.OVERWORLD)) {
                    capability.getAnimatedSize(Level.OVERWORLD, playerPos);
                } else {
                    capability.getAnimatedSize(Level.OVERWORLD);
                }
                
                if (capability.isAccelerateEnabled(Level.NETHER) && capability.isAnimating(Level.NETHER)) {
                    capability.getAnimatedSize(Level.NETHER, playerPos);
                } else {
                    capability.getAnimatedSize(Level.NETHER);
                }
                
                if (capability.isAccelerateEnabled(Level.END) && capability.isAnimating(Level.END)) {
                    capability.getAnimatedSize(Level.END, playerPos);
                } else {
                    capability.getAnimatedSize(Level.END);
                }
                
                capability.updateAnimationTracking(Level.OVERWORLD);
                capability.updateAnimationTracking(Level.NETHER);
                capability.updateAnimationTracking(Level.END);
                
                // The three checks are stored in separate variables before being combined. This
                // way every dimension is checked each tick instead of stopping at the first
                // expiry, as a short-circuit || would.
                boolean overworldExpired = capability.checkAndRestoreExpiredExpansion(Level.OVERWORLD);
                boolean netherExpired = capability.checkAndRestoreExpiredExpansion(Level.NETHER);
                boolean endExpired = capability.checkAndRestoreExpiredExpansion(Level.END);
                boolean anyExpired = overworldExpired || netherExpired || endExpired;

                
                if (anyExpired) {
                    // One markBorderClosed call per expired dimension. If two dimensions expire on
                    // the same tick, it is called twice before the advancement trigger reads the
                    // cycle count.
                    if (overworldExpired) capability.markBorderClosed();
                    if (netherExpired) capability.markBorderClosed();
                    if (endExpired) capability.markBorderClosed();
                    
                    ModTriggers.BORDER_CYCLE.get().trigger(player, capability.getSuccessfulBorderCycles());
                    
                    // An expiry can shrink a border past the respawn point, so the spawn is
                    // checked at once rather than waiting for the once-per-second check below.
                    validateAndClearSpawnPoint(player, capability);
                    WowNetwork.forceSyncCurrentDimensionToPlayer(player);
                    
                    boolean currentDimensionExpired = false;
                    if (dimension == Level.OVERWORLD && overworldExpired) {
                        currentDimensionExpired = true;
                    } else if (dimension == Level.NETHER && netherExpired) {
                        currentDimensionExpired = true;
                    } else if (dimension == Level.END && endExpired) {
                        currentDimensionExpired = true;
                    }
                    
                    // The sound and the action-bar message only appear when the player is standing
                    // in a dimension that just expired. The spawn check and sync above run for an
                    // expiry in any dimension.
                    if (currentDimensionExpired) {
                        WheatStorageCapability wheatCap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                        if (!wheatCap.isSoundsMuted()) {
                            // Played to this player alone at volume 0.1 and pitch 0.7, unless the
                            // player muted sounds in their wheat settings.
                            player.playNotifySound(SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 0.1f, 0.7f);
                        }
                        player.displayClientMessage(
                            Component.literal("The border is closing")
                                .withStyle(ChatFormatting.WHITE), 
                            true
                        );
                    }
                }
                
                // Every 20 server ticks, which is once a second at the normal 20 ticks per second.
                if (event.getServer().getTickCount() % 20 == 0) {
                    validateAndClearSpawnPoint(player, capability);
                }
                
                boolean currentDimensionAnimating = capability.isAnimating(dimension);
                // An animating border is synced every tick. Otherwise a sync goes out when the
                // tick count is divisible by 3, e.g. on tick 300 but not on 301 or 302.
                if (currentDimensionAnimating) {
                    WowNetwork.syncBorderToPlayer(player);
                } else {
                    if (event.getServer().getTickCount() % 3 == 0) {
                        WowNetwork.syncBorderToPlayer(player);
                    }
                }
                
                // On the tick an animation ends, one extra sync is sent, so the final size reaches
                // the client without waiting for the next third tick.
                if (capability.wasAnimatingLastTick(dimension) && !capability.isAnimating(dimension)) {
                    WowNetwork.syncBorderToPlayer(player);
                }
            } catch (Exception e) {
                System.err.println("Error in border upkeep for " + player.getName().getString() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            
            // Any change that marked the capability dirty is pushed on this player's own tick, and
            // the flag is cleared only after the sync call.
            if (capability.isDirty()) {
                WowNetwork.syncBorderToPlayer(player);
                capability.setDirty(false);
            }
            
            // Scoreboard values are refreshed on every player tick, not only when the border
            // changes.
            ScoreboardUpdater.updatePlayerScores(player);
        }
    }
    
    @SubscribeEvent
    public static void onCommandsRegister(RegisterCommandsEvent event) {
        BorderCommand.register(event.getDispatcher());
        WorldBorderCommand.register(event.getDispatcher());
        WheatCommand.register(event.getDispatcher());
        ConfigReloadCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static caches and the loaded config are reset when the server stops, so the next server
        // started in the same process loads them fresh.
        WowNetwork.clearAllCaches();
        WorldConfigManager.resetLoadedConfig();
    }
    
    /**
     * Clears the respawn point if it lies outside the player's enabled border for that dimension,
     * using only X and Z.
     */
    private static void validateAndClearSpawnPoint(ServerPlayer player, PlayerBorderCapability capability) {
        BlockPos spawnPos = player.getRespawnPosition();
        ResourceKey<Level> respawnDimension = player.getRespawnDimension();
        
        // A null position means no respawn point is set. Dimensions whose border is disabled are
        // skipped. The border checked is the one for the respawn dimension, not the dimension the
        // player is in.
        if (spawnPos != null && capability.isEnabled(respawnDimension)) {
            boolean isOutside = capability.isPositionOutsideBorder(
                respawnDimension,
                spawnPos.getX(),
                spawnPos.getZ()
            );
            
            if (isOutside) {
                // Passing a null position clears the respawn point. Angle 0, not forced and no
                // message flag are passed with it, and the custom notice below replaces any
                // message.
                player.setRespawnPosition(respawnDimension, null, 0.0f, false, false);
                
                player.displayClientMessage(
                    Component.literal("Your spawn point was outside the border and has been reset")
                        .withStyle(ChatFormatting.WHITE),
                    true
                );
            }
        }
    }
}
