/*
 * Draws a countdown at the lower right after the vanilla hotbar layer, driven by the player's
 * wheat-storage timer state and the remaining time cached in BorderRenderer. The time counts down
 * locally from when the cache was last written. The text is reformatted only when the whole-second
 * value or the state changes.
 */
package net.garbemex.wallsofwheat.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;

@EventBusSubscriber(modid = "wallsofwheat", value = Dist.CLIENT)
public class HotbarTimerRenderer {

    /**
     * Gap between the right screen edge and the right end of the text.
     */
    public static int timerOffsetX = 10;
    /**
     * Added to the screen height, so negative values lift the text above the bottom edge.
     */
    public static int timerOffsetY = -20;

    /**
     * -1 means nothing is shown, which forces the next positive value to be formatted.
     */
    private static long lastDisplayedTime = -1;
    private static String currentTimerText = "";
    private static int lastTimerState = -1;

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onRenderHotbar(RenderGuiLayerEvent.Post event) {
        if (event.getGuiGraphics() == null) return;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return;

        if (!event.getName().equals(VanillaGuiLayers.HOTBAR)) {
            return;
        }

        WheatStorageCapability wheatCap = minecraft.player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);

        int timerState = wheatCap.getTimerState();

        // State 0 hides the timer and clears all remembered values, so a later state starts fresh.
        if (timerState == 0) {
            lastDisplayedTime = -1;
            currentTimerText = "";
            lastTimerState = -1;
            return;
        }

        if (timerState != lastTimerState) {
            lastDisplayedTime = -1;
            currentTimerText = "";
            lastTimerState = timerState;
        }

        long elapsedSinceUpdate = System.currentTimeMillis() - BorderRenderer.cachedRemainingExpansionTimeUpdateTime;
        // Only whole seconds are subtracted: 90 s cached 2500 ms ago shows 88. The max stops the
        // count at zero.
        long timeRemaining = Math.max(0, BorderRenderer.cachedRemainingExpansionTime - (elapsedSinceUpdate / 1000L));

        if (timeRemaining <= 0) {
            lastDisplayedTime = -1;
            currentTimerText = "";
            return;
        }

        String timerText = "";
        boolean shouldUpdate = false;

        // State 1 always shows the time; any state other than 0, 1 and 2 shows nothing, because
        // its change has already cleared the text.
        if (timerState == 1) {
            if (timeRemaining != lastDisplayedTime) {
                timerText = formatTime(timeRemaining);
                shouldUpdate = true;
            }
        }
        else if (timerState == 2) {
            // State 2 only starts showing the timer in the last 5 minutes; before that the text
            // is empty, also when the time left rises above 5 minutes again.
            if (timeRemaining > 300) {
                lastDisplayedTime = -1;
                currentTimerText = "";
            }
            if (timeRemaining <= 300 && timeRemaining != lastDisplayedTime) {
                timerText = formatTime(timeRemaining);
                shouldUpdate = true;
            }
        }

        if (shouldUpdate) {
            lastDisplayedTime = timeRemaining;
            currentTimerText = timerText;
        }

        if (!currentTimerText.isEmpty()) {
            GuiGraphics guiGraphics = event.getGuiGraphics();
            Font font = minecraft.font;

            int screenWidth = minecraft.getWindow().getGuiScaledWidth();
            int screenHeight = minecraft.getWindow().getGuiScaledHeight();

            // The x position is recomputed from the text width, so the right end of the text stays
            // fixed as the text gets shorter.
            int x = screenWidth - font.width(currentTimerText) - timerOffsetX;
            int y = screenHeight + timerOffsetY;

            guiGraphics.drawString(font, currentTimerText, x, y, 0xFFFFFF, true);
        }
    }

    /**
     * 45 gives "45", 125 gives "2:05" and 3725 gives "1:02:05"; only the leading field is left
     * without zero padding.
     */
    private static String formatTime(long seconds) {
        if (seconds < 60) {
            return "" + seconds;
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;
            if (remainingSeconds < 10) {
                return minutes + ":0" + remainingSeconds;
            } else {
                return minutes + ":" + remainingSeconds;
            }
        } else {
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            long remainingSeconds = seconds % 60;

            String minutesStr = minutes < 10 ? "0" + minutes : "" + minutes;
            String secondsStr = remainingSeconds < 10 ? "0" + remainingSeconds : "" + remainingSeconds;

            return hours + ":" + minutesStr + ":" + secondsStr;
        }
    }
}
