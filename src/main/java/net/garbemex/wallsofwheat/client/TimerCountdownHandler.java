package net.garbemex.wallsofwheat.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;

/**
 * Client-only tick handler that derives a per-second countdown from the renderer's cached value
 * and fires border-closing warnings once per mark.
 */
@EventBusSubscriber(modid = "wallsofwheat", value = Dist.CLIENT)
public class TimerCountdownHandler {
    /**
     * Both trackers use -1 as "nothing seen yet" so the first real value always differs from them.
     */
    private static long lastDisplayedTime = -1;
    private static long lastWarningTime = -1;

    @SubscribeEvent
    public static void onClientTick(PlayerTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Only the local player's own tick counts; the other players' ticks, and the server's
        // players on the integrated server's thread, are left out.
        if (mc.player == null || event.getEntity() != mc.player) return;

        WheatStorageCapability cap = mc.player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
        int state = cap.getTimerState();
        // State 0 means no timer; clearing the trackers lets warnings fire again when a new timer
        // starts.
        if (state == 0) {
            // Timer is stopped, reset tracking
            lastDisplayedTime = -1;
            lastWarningTime = -1;
            return;
        }

        // Smooth countdown: use system time + cached base value
        long now = System.currentTimeMillis();
        // Elapsed milliseconds since the cached value was refreshed; dividing by 1000 later floors
        // to whole seconds, e.g. 2500 ms elapsed on a cached 301 gives 299.
        long elapsed = now - BorderRenderer.cachedRemainingExpansionTimeUpdateTime;
        long smoothRemaining = Math.max(0, BorderRenderer.cachedRemainingExpansionTime - elapsed / 1000);
        // A finished timer also resets the trackers, so the next countdown can warn again.
        if (smoothRemaining <= 0) {
            lastDisplayedTime = -1;
            lastWarningTime = -1;
            return;
        }
        
        // Track the last seen timer value
        if (state == 1) {
            // Expand timer countdown - nothing is shown
            if (smoothRemaining != lastDisplayedTime) {
                lastDisplayedTime = smoothRemaining;
            }
        } else if (state == 2) {
            // Shrink timer countdown
            if (smoothRemaining <= 300) { // Last 5 minutes
                if (smoothRemaining != lastDisplayedTime) {
                    lastDisplayedTime = smoothRemaining;
                }
                
                // Play sound and show warning at 5 minutes (300 seconds)
                long totalMinutes = smoothRemaining / 60;
                long remainingSeconds = smoothRemaining % 60;
                
                // Remainder 0 plus the lastWarningTime check make this fire on exactly one second,
                // even though the handler runs every tick.
                if (totalMinutes == 5 && remainingSeconds == 0 && lastWarningTime != 5) {
                    mc.player.displayClientMessage(Component.literal("The border closes in 5 minutes"), true);
                    if (!cap.isSoundsMuted()) {
                        mc.player.playSound(SoundEvents.PLAYER_LEVELUP, 0.1F, 0.7F);
                    }
                    lastWarningTime = 5;
                }
            } else {
                // Show warnings at 30, 15, and 10 minute marks
                long totalMinutes = smoothRemaining / 60;
                long remainingSeconds = smoothRemaining % 60;
                
                // Check for 30, 15, and 10 minute warnings
                if ((totalMinutes == 30 || totalMinutes == 15 || totalMinutes == 10) &&
                    totalMinutes != lastWarningTime && 
                    remainingSeconds == 0) {
                    
                    // Show message in action bar
                    mc.player.displayClientMessage(
                        Component.literal("The border closes in " + totalMinutes + " minutes"), 
                        true
                    );
                    
                    // Play sound
                    if (!cap.isSoundsMuted()) {
                        mc.player.playSound(SoundEvents.PLAYER_LEVELUP, 0.1F, 0.7F);
                    }
                    
                    // Stores the minute mark so the 20 or so ticks within the same second do not
                    // repeat the message and sound.
                    lastWarningTime = totalMinutes;
                }
            }
        }
    }
}
