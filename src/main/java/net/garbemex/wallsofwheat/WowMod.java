package net.garbemex.wallsofwheat;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.garbemex.wallsofwheat.advancement.ModTriggers;
import net.garbemex.wallsofwheat.block.ModBlocks;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;
import net.garbemex.wallsofwheat.client.BorderRenderer;
import net.garbemex.wallsofwheat.client.ClientBorderEvents;
import net.garbemex.wallsofwheat.client.WheatScreen;
import net.garbemex.wallsofwheat.item.ModCreativeTabs;
import net.garbemex.wallsofwheat.item.ModItems;
import net.garbemex.wallsofwheat.menu.ModMenuTypes;
import net.garbemex.wallsofwheat.menu.WheatMenu;
import net.garbemex.wallsofwheat.network.CycleBoundaryColorPacket;
import net.garbemex.wallsofwheat.network.OpenWheatGuiPacket;
import net.garbemex.wallsofwheat.network.RequestBorderSyncPacket;
import net.garbemex.wallsofwheat.network.SimpleBorderNetworkChannel;
import net.garbemex.wallsofwheat.network.SyncWheatDataPacket;
import net.garbemex.wallsofwheat.network.ToggleAutoPickupPacket;
import net.garbemex.wallsofwheat.network.ToggleSoundMutePacket;
import net.garbemex.wallsofwheat.network.ToggleTimerPacket;
import net.garbemex.wallsofwheat.network.WheatNetworkChannel;
import net.garbemex.wallsofwheat.network.WowNetwork;
import net.garbemex.wallsofwheat.scoreboard.CustomScoreboardCriteria;
import net.garbemex.wallsofwheat.scoreboard.ScoreboardInitializer;
import net.garbemex.wallsofwheat.sound.ModSounds;

import org.slf4j.Logger;

@Mod(WowMod.MOD_ID)
public class WowMod {
    public static final String MOD_ID = "wallsofwheat";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WowMod(IEventBus modEventBus, ModContainer modContainer) {
        // Register all mod components
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModSounds.register(modEventBus);
        ModTriggers.register(modEventBus);
        BorderCapabilities.register(modEventBus);
        CustomScoreboardCriteria.init();
        
        // Register event listeners
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::onPayloadRegister);
        NeoForge.EVENT_BUS.register(this);

        
        // Register the config
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        SimpleBorderNetworkChannel.initChannel();
        WheatNetworkChannel.initChannel(); // Add the wheat network channel
        LOGGER.info("Walls of Wheat initialized - Player-specific world borders enabled");
    }

    @SuppressWarnings("removal")
    public void onPayloadRegister(RegisterPayloadHandlersEvent event) {
        // Register packet payloads
        // Packet to handle opening the GUI
        event.registrar("1").playToServer(
            OpenWheatGuiPacket.TYPE,
            OpenWheatGuiPacket.STREAM_CODEC,
            (payload, context) -> {
                Player p = context.player();
                if (p instanceof ServerPlayer sp) {
                    // Open the menu on the server side
                    sp.openMenu(new SimpleMenuProvider(
                        WheatMenu::new,
                        Component.translatable("gui.wallsofwheat.wheat_menu")
                    ));
                }
            }
        );
        
        // Client sync handler for the border
        event.registrar("1").playToClient(
            SimpleBorderNetworkChannel.BorderSyncMessage.TYPE,
            SimpleBorderNetworkChannel.BorderSyncMessage.STREAM_CODEC,
            (payload, context) -> {
                // The handler runs off the main client thread, so every cache and capability write
                // is queued onto it; touching renderer state or mc.player directly here could race
                // with rendering.
                context.enqueueWork(() -> {
                    // Update cached border settings
                    BorderRenderer.updateCachedBorderSettings(
                        payload.enabled, payload.openSpeed,
                        payload.centerX, payload.centerZ, payload.damage, payload.damageBuffer
                    );
                    
                    // Update boundary color in client-side border renderer
                    BorderRenderer.cachedBoundaryColor = payload.boundaryColor;
                    
                    // Update temporary expansion state and original size in client-side cache
                    BorderRenderer.cachedIsTemporarilyExpanded = payload.isTemporarilyExpanded;
                    BorderRenderer.cachedOriginalSize = payload.originalSize;
                    
                    // Store server size
                    BorderRenderer.cachedServerSize = payload.size;
                    
                    // Calculate and store remaining expansion time from server data
                    if (payload.isTemporarilyExpanded && payload.expansionEndTime > 0) {
                        long currentServerTime = payload.serverCurrentTime;
                        // Example: end 125000, server now 100000 gives 25000 ms, stored as 25
                        // whole seconds; the local timestamp lets the client count down from here
                        // without another packet.
                        long timeRemainingMs = payload.expansionEndTime - currentServerTime;
                        // Clamped at zero so a sync that arrives after expiry never shows a
                        // negative countdown.
                        BorderRenderer.cachedRemainingExpansionTime = Math.max(0, timeRemainingMs / 1000);
                        BorderRenderer.cachedRemainingExpansionTimeUpdateTime = System.currentTimeMillis();
                    } else {
                        BorderRenderer.cachedRemainingExpansionTime = 0;
                    }
                    
                    // Also update the client-side player capability data
                    net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
                    if (mc.player != null) {
                        // Update the client-side capability
                        PlayerBorderCapability borderCap = mc.player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension = mc.player.level().dimension();
                        
                        // Simple: always update temporary expansion state from server sync
                        borderCap.setTemporarilyExpanded(dimension, payload.isTemporarilyExpanded, payload.expansionEndTime);
                        
                        // Update NBT data to keep it in sync
                        net.minecraft.nbt.CompoundTag playerData = mc.player.getPersistentData();
                        // Existing per-dimension entries are kept; only the current dimension's
                        // entry is replaced below.
                        net.minecraft.nbt.CompoundTag customData = playerData.contains("wallsofwheat_border") ? 
                            playerData.getCompound("wallsofwheat_border") : new net.minecraft.nbt.CompoundTag();
                        
                        // Any dimension other than the Nether and End, including modded ones, is
                        // written under the "Overworld" key.
                        String dimensionName = dimension == net.minecraft.world.level.Level.NETHER ? "Nether" :
                                             dimension == net.minecraft.world.level.Level.END ? "End" : "Overworld";
                        
                        net.minecraft.nbt.CompoundTag dimData = new net.minecraft.nbt.CompoundTag();
                        dimData.putBoolean("Enabled", payload.enabled);
                        dimData.putDouble("Size", payload.size);
                        dimData.putDouble("OpenSpeed", payload.openSpeed);
                        dimData.putDouble("CloseSpeed", payload.closeSpeed);
                        dimData.putDouble("CenterX", payload.centerX);
                        dimData.putDouble("CenterZ", payload.centerZ);
                        dimData.putInt("Damage", payload.damage);
                        dimData.putDouble("DamageBuffer", payload.damageBuffer);
                        dimData.putString("BoundaryColor", payload.boundaryColor);
                        dimData.putBoolean("IsTemporarilyExpanded", payload.isTemporarilyExpanded);
                        dimData.putDouble("OriginalSize", payload.originalSize);
                        
                        customData.put(dimensionName, dimData);
                        playerData.put("wallsofwheat_border", customData);
                    }
                    
                    // Apply server state - check if we need to change animation state
                    if (payload.isAnimating) {
                        // Server is animating - check if we need to restart our client animation
                        boolean wasAnimating = BorderRenderer.cachedAnimationActive;
                        
                        // Use a very conservative threshold - only restart if the difference is substantial
                        // Account for large border sizes by using percentages instead of absolute values
                        double startDiff = Math.abs(BorderRenderer.cachedAnimationStartSize - payload.animationStartSize);
                        double targetDiff = Math.abs(BorderRenderer.cachedAnimationTargetSize - payload.animationTargetSize);
                        
                        // Use a percentage-based threshold (0.1% of the values) with a minimum of 1.0
                        double avgSize = (Math.abs(payload.animationStartSize) + Math.abs(payload.animationTargetSize)) / 2.0;
                        // Example: start 1000 and target 3000 average 2000, giving a threshold of
                        // 2.0; below an average of 1000 the 1.0 floor applies, so small jitter
                        // never restarts the animation.
                        double threshold = Math.max(1.0, avgSize * 0.001); // 0.1% threshold
                        
                        boolean startSizeChanged = startDiff > threshold;
                        boolean targetSizeChanged = targetDiff > threshold;
                        
                        // Also check if animation direction changed (opening vs closing)
                        boolean directionChanged = wasAnimating && 
                            (BorderRenderer.cachedAnimationStartSize < BorderRenderer.cachedAnimationTargetSize) != 
                            (payload.animationStartSize < payload.animationTargetSize);
                        
                        // If we're already animating with the same parameters, don't restart
                        if (wasAnimating && !startSizeChanged && !targetSizeChanged && !directionChanged) {
                            // Just ensure animation state is maintained, don't restart
                            BorderRenderer.cachedAnimationActive = true;
                        } else {
                            // Apply the server animation state directly
                            boolean isOpening = payload.animationStartSize < payload.animationTargetSize;
                            double speed = isOpening ? payload.openSpeed : payload.closeSpeed;
                            // A zero or negative speed is replaced with 1.0 so the animation
                            // always advances.
                            if (speed <= 0) speed = 1.0; // Prevent 0 speed
                            
                            // Don't modify cachedBorderSize - just start the animation with current state
                            double currentActualSize = payload.size; // Use actual size from server instead
                            
                            // Calculate remaining time based on when the server animation started and how long we've been running
                            long serverAnimationStartTime = payload.animationStartTime;
                            long serverCurrentTime = payload.serverCurrentTime;
                            // Back-dating the client start by the server's elapsed time puts a
                            // late joiner mid-animation instead of replaying it from the start;
                            // this assumes both clocks are in milliseconds.
                            long elapsedTime = serverCurrentTime - serverAnimationStartTime;
                            
                            // Calculate when we should have started our client animation based on elapsed time
                            long clientStartTime = System.currentTimeMillis() - elapsedTime;
                            
                            // Start the animation with the elapsed time already accounted for
                            BorderRenderer.startAnimatedBorder(currentActualSize, payload.animationTargetSize, speed, clientStartTime, payload.openAccelerateMultiplier);
                        }
                    } else {
                        // Server is not animating - check if we need to stop client animation
                        // BUT: Don't stop animation if it was just started recently (respawn scenario)
                        long lastRespawn = ClientBorderEvents.getLastRespawnTime();
                        // Within 300 ms of a respawn a static sync is ignored while an animation
                        // runs, so the respawn animation is not cut off by a sync sent just before
                        // it.
                        long timeSinceRespawn = System.currentTimeMillis() - lastRespawn;
                        
                        // If we just respawned recently, don't interfere with animation
                        if (timeSinceRespawn < 300 && BorderRenderer.cachedAnimationActive) {
                                // Skip stopping border to avoid interrupting respawn animation
                        } else {
                            // Server is static - use current server size
                            BorderRenderer.cachedAnimationActive = false;
                            // Clearing the setup flag as well as the active flag makes the next
                            // animation start set up from scratch.
                            BorderRenderer.cachedAnimationSetup = false;
                            BorderRenderer.cachedBorderSize = payload.size;
                            
                            // Store server size
                            BorderRenderer.cachedServerSize = payload.size;
                            
                            // Update other border settings via cache
                            BorderRenderer.updateCachedBorderSettings(
                                payload.enabled, payload.openSpeed,
                                payload.centerX, payload.centerZ, payload.damage, payload.damageBuffer
                            );
                        }
                    }
                });
            }
        );
        
        // Packet to handle sound mute toggling
        event.registrar("1").playToServer(
            ToggleSoundMutePacket.TYPE,
            ToggleSoundMutePacket.STREAM_CODEC,
            (payload, context) -> {
                Player p = context.player();
                if (p instanceof ServerPlayer sp) {
                    // Set the sound mute state
                    WheatStorageCapability cap = sp.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                    // The border sync is sent before the wheat data packet, so the client has
                    // current border state when the menu values refresh.
                    cap.setSoundsMuted(payload.newState);
                    
                    // Send synchronized packet to client
                    WowNetwork.forceSyncBorderToPlayer(sp);
                    
                    // Send to client using the SyncWheatDataPacket
                    PlayerBorderCapability borderCap = sp.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                    long remainingTime = borderCap.getRemainingExpansionTime(sp.level().dimension());
                    // This handler and the timer handler send the color's enum name, while the
                    // auto-pickup and color-cycle handlers send its display name, so the client
                    // menu can receive either form.
                    String boundaryColor = borderCap.getBoundaryColor(sp.level().dimension()).name();
                    
                    SyncWheatDataPacket syncPacket = new SyncWheatDataPacket(
                        cap.getWheatAmount(), 
                        cap.getTicketPrice(),
                        remainingTime,
                        cap.isAutoPickupWheat(),
                        cap.isSoundsMuted(),
                        cap.getTimerState(),
                        boundaryColor
                    );
                    sp.connection.send(syncPacket);
                }
            }
        );
        
        // Packet to handle timer state cycling
        event.registrar("1").playToServer(
            ToggleTimerPacket.TYPE,
            ToggleTimerPacket.STREAM_CODEC,
            (payload, context) -> {
                Player p = context.player();
                if (p instanceof ServerPlayer sp) {
                    // Cycle the timer state
                    WheatStorageCapability cap = sp.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                    cap.cycleTimerState();
                    
                    // Send synchronized packet to client
                    WowNetwork.forceSyncBorderToPlayer(sp);
                    
                    // Send to client using the SyncWheatDataPacket
                    PlayerBorderCapability borderCap = sp.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                    long remainingTime = borderCap.getRemainingExpansionTime(sp.level().dimension());
                    String boundaryColor = borderCap.getBoundaryColor(sp.level().dimension()).name();
                    
                    SyncWheatDataPacket syncPacket = new SyncWheatDataPacket(
                        cap.getWheatAmount(), 
                        cap.getTicketPrice(),
                        remainingTime,
                        cap.isAutoPickupWheat(),
                        cap.isSoundsMuted(),
                        cap.getTimerState(),
                        boundaryColor
                    );
                    sp.connection.send(syncPacket);
                }
            }
        );
        
        // Packet to handle auto-pickup toggling
        event.registrar("1").playToServer(
            ToggleAutoPickupPacket.TYPE,
            ToggleAutoPickupPacket.STREAM_CODEC,
            (payload, context) -> {
                Player p = context.player();
                if (p instanceof ServerPlayer sp) {
                    // Set the auto-pickup state
                    WheatStorageCapability cap = sp.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                    cap.setAutoPickupWheat(payload.newState);
                    
                    // Send synchronized packet to client
                    WowNetwork.forceSyncBorderToPlayer(sp);
                    
                    // Send to client using the SyncWheatDataPacket
                    PlayerBorderCapability borderCap = sp.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                    long remainingTime = borderCap.getRemainingExpansionTime(sp.level().dimension());
                    String boundaryColor = borderCap.getBoundaryColor(sp.level().dimension()).getDisplayName();
                    
                    SyncWheatDataPacket syncPacket = new SyncWheatDataPacket(
                        cap.getWheatAmount(), 
                        cap.getTicketPrice(),
                        remainingTime,
                        cap.isAutoPickupWheat(),
                        cap.isSoundsMuted(),
                        cap.getTimerState(),
                        boundaryColor
                    );
                    sp.connection.send(syncPacket);
                }
            }
        );
        
        // Client handler for syncing wheat data
        event.registrar("1").playToClient(
            SyncWheatDataPacket.TYPE,
            SyncWheatDataPacket.STREAM_CODEC,
            (payload, context) -> {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
                if (mc.player != null) {
                    // Update client-side capability data for the player with timer state
                    WheatStorageCapability wheatCap = mc.player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                    // The timer and mute states are written to the capability; the other values go
                    // only to an open WheatScreen menu and are dropped when no such screen is showing.
                    wheatCap.setTimerState(payload.timerState);
                    wheatCap.setSoundsMuted(payload.soundsMuted);
                    
                    // Update menu data if it's currently open
                    net.minecraft.client.gui.screens.Screen currentScreen = mc.screen;
                    
                    if (currentScreen instanceof WheatScreen wheatScreen) {
                        WheatMenu menu = wheatScreen.getMenu();
                        
                        // Update the menu's cached values for immediate display
                        menu.clientWheatAmount = payload.wheatAmount;
                        menu.clientTicketPrice = payload.ticketPrice;
                        menu.clientTimeRemaining = payload.timeRemaining;
                        menu.clientAutoPickupWheat = payload.autoPickup;
                        menu.clientSoundsMuted = payload.soundsMuted;
                        menu.clientTimerState = payload.timerState;
                        menu.clientBoundaryColor = payload.boundaryColor;
                    }
                }
            }
        );
        
        // Packet to handle boundary color cycling
        event.registrar("1").playToServer(
            CycleBoundaryColorPacket.TYPE,
            CycleBoundaryColorPacket.STREAM_CODEC,
            (payload, context) -> {
                Player p = context.player();
                if (p instanceof ServerPlayer sp) {
                    // Cycle the boundary color
                    PlayerBorderCapability cap = sp.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                    net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension = sp.level().dimension();
                    
                    // Get current color and cycle to next
                    PlayerBorderCapability.BoundaryColor currentColor = cap.getBoundaryColor(dimension);
                    PlayerBorderCapability.BoundaryColor[] colors = PlayerBorderCapability.BoundaryColor.values();
                    // Wraps from the last color back to the first, so repeated presses cycle
                    // through every color.
                    int nextIndex = (currentColor.ordinal() + 1) % colors.length;
                    cap.setBoundaryColor(dimension, colors[nextIndex]);
                    
                    // Update persistent data
                    net.minecraft.nbt.CompoundTag capNBT = cap.serializeNBT();
                    // The whole capability is serialized over the "wallsofwheat_border" tag,
                    // replacing anything stored there before.
                    sp.getPersistentData().put("wallsofwheat_border", capNBT);
                    
                    // Force sync to ensure the color change is applied and persisted
                    WowNetwork.forceSyncBorderToPlayer(sp);
                    
                    // Send color update to client
                    WheatStorageCapability wheatCap = sp.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                    long remainingTime = cap.getRemainingExpansionTime(dimension);
                    
                    SyncWheatDataPacket colorUpdatePacket = new SyncWheatDataPacket(
                        wheatCap.getWheatAmount(),
                        wheatCap.getTicketPrice(),
                        remainingTime,
                        wheatCap.isAutoPickupWheat(),
                        wheatCap.isSoundsMuted(),
                        wheatCap.getTimerState(),
                        cap.getBoundaryColor(dimension).getDisplayName()
                    );
                    sp.connection.send(colorUpdatePacket);
                }
            }
        );
        
        // Handle border sync requests from clients
        event.registrar("1").playToServer(
            RequestBorderSyncPacket.TYPE,
            RequestBorderSyncPacket.STREAM_CODEC,
            (payload, context) -> {
                Player p = context.player();
                if (p instanceof ServerPlayer sp) {
                    // Force sync the current dimension for the player that requested sync
                    WowNetwork.forceSyncCurrentDimensionToPlayer(sp);
                }
            }
        );
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Walls of Wheat server starting");
        ScoreboardInitializer.initializeScoreboardObjectives(event.getServer());
    }

    // Client-side setup
    @EventBusSubscriber(modid = MOD_ID, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Registration runs through enqueueWork so it happens on the main thread after
            // parallel setup.
            event.enqueueWork(() -> {
                try {
                    // MenuScreens.register is looked up by reflection and made accessible because
                    // it may not be visible from here; any failure is logged and the wheat menu
                    // then has no screen on the client.
                    java.lang.reflect.Method registerMethod = net.minecraft.client.gui.screens.MenuScreens.class.getDeclaredMethod("register", 
                        net.minecraft.world.inventory.MenuType.class, 
                        net.minecraft.client.gui.screens.MenuScreens.ScreenConstructor.class);
                    registerMethod.setAccessible(true);
                    registerMethod.invoke(null, ModMenuTypes.WHEAT_MENU.get(), 
                        (net.minecraft.client.gui.screens.MenuScreens.ScreenConstructor<WheatMenu, WheatScreen>) WheatScreen::new);
                } catch (Exception e) {
                    LOGGER.error("Failed to register WheatScreen", e);
                }
            });
            LOGGER.info("Walls of Wheat client setup complete");
        }
    }
}
