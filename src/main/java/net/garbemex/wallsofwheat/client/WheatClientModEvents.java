/*
 * Registers the key mapping that opens the wheat GUI when the client's key-mapping registration
 * event fires, and only on the client side.
 */
package net.garbemex.wallsofwheat.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = "wallsofwheat", value = Dist.CLIENT)
class WheatClientModEvents {
    @SubscribeEvent
    public static void registerKeyBinds(RegisterKeyMappingsEvent event) {
        // Key mappings must be registered during this event to show up in the controls options.
        event.register(ModKeyBindings.OPEN_WHEAT_GUI);
    }
}
