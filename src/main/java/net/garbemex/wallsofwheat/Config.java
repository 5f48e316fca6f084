/*
 * Declares a common config holding one integer, the maximum border size, and copies it into a
 * static field whenever a config event arrives, so other code reads a plain int.
 */
package net.garbemex.wallsofwheat;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "wallsofwheat")
public class Config
{
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.IntValue MAX_BORDER_SIZE = BUILDER
        .comment("Maximum allowed border size in blocks")
        .defineInRange("maxBorderSize", 30, 1, 30_000_000);

    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Stays 0 until the first config event fires.
     */
    public static int maxBorderSize;
 
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event)
    {
        // Cache the new max border size
        maxBorderSize = MAX_BORDER_SIZE.get();
    }
}
