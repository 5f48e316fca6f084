/*
 * Four items are declared as DeferredHolders in the "wallsofwheat" namespace. Their suppliers run,
 * and get() becomes usable, only after register has attached ITEMS to the mod event bus and the
 * item registry fires. The creative tab reads these holders.
 */
package net.garbemex.wallsofwheat.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.garbemex.wallsofwheat.block.ModBlocks;

/**
 * Registers the items added by this mod
 */
public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "wallsofwheat");

    // Exploration ticket - when used, expands the border temporarily
    public static final DeferredHolder<Item, Item> EXPLORATION_TICKET = ITEMS.register("exploration_ticket",
            () -> new ExplorationTicketItem(new Item.Properties())
    );

    /**
     * This is a plain Item with no behaviour of its own; it is used as the creative tab icon.
     */
    public static final DeferredHolder<Item, Item> GOLDEN_WHEAT = ITEMS.register("golden_wheat",
            () -> new Item(new Item.Properties())
    );

    public static final DeferredHolder<Item, Item> GOLDEN_BREAD = ITEMS.register("golden_bread",
            () -> new GoldenBreadItem(new Item.Properties())
    );

    /**
     * Calling get() inside the supplier defers the block lookup to item registration, when the
     * ModBlocks holder is already filled.
     */
    public static final DeferredHolder<Item, Item> GOLDEN_HAY_BLOCK = ITEMS.register("golden_hay_block",
            () -> new BlockItem(ModBlocks.GOLDEN_HAY_BLOCK.get(), new Item.Properties())
    );

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
