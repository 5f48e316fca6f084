/*
 * Registers the wheat storage menu type under the wallsofwheat namespace through a deferred
 * register; its factory builds a WheatMenu for the opening player from the container id and player
 * inventory.
 */
package net.garbemex.wallsofwheat.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for all MenuTypes (containers/GUIs).
 */
public class ModMenuTypes {
    /**
     * Entries added here are created only after register attaches this register to an event bus.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "wallsofwheat");

    // Wheat container - slot 0 = wheat stack, slot 1 = Exploration Ticket (when affordable)
    public static final DeferredHolder<MenuType<?>, MenuType<WheatMenu>> WHEAT_MENU =
            MENU_TYPES.register("wheat_menu", () -> new MenuType<>(
                    (containerId, playerInv) -> new WheatMenu(containerId, playerInv, playerInv.player),
                    FeatureFlags.DEFAULT_FLAGS
            ));

    /**
     * Call once with the mod event bus, because WheatMenu's constructor reads WHEAT_MENU.get() and
     * needs the entry registered first.
     */
    public static void register(IEventBus eventBus) {
        MENU_TYPES.register(eventBus);
    }
}
