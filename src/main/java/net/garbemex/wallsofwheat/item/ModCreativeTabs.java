/*
 * One creative tab is registered through a DeferredRegister in the "wallsofwheat" namespace. The
 * tab has golden wheat as its icon and lists four of the mod's items. register must be called on
 * the mod event bus, or the tab is never created. The icon and item suppliers call ModItems
 * holders, so ModItems must be registered as well.
 */
package net.garbemex.wallsofwheat.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Maps all the items added by this mod to a creative tab so you can add them using a screen instead of commands.
 */
public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "wallsofwheat");

    /**
     * The builder runs only when the registry fires, and the icon and item lists run even later,
     * so the ModItems holders are already resolved when they are read.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> WALLS_OF_WHEAT_TAB = CREATIVE_MODE_TABS.register("walls_of_wheat_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemgroup.wallsofwheat"))
                    .icon(() -> new ItemStack(ModItems.GOLDEN_WHEAT.get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted.
                        output.accept(ModItems.EXPLORATION_TICKET.get());
                        output.accept(ModItems.GOLDEN_WHEAT.get());
                        output.accept(ModItems.GOLDEN_BREAD.get());
                        output.accept(ModItems.GOLDEN_HAY_BLOCK.get());
                    })
                    .build());

    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
