/*
 * Registers the mod's two blocks under the wallsofwheat namespace through a deferred register that
 * register attaches to the mod event bus.
 */
package net.garbemex.wallsofwheat.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "wallsofwheat");

    public static final DeferredHolder<Block, Block> GOLDEN_HAY_BLOCK =
            BLOCKS.register("golden_hay_block", GoldenHayBlock::new);

    /**
     * The constructor reference is invoked only when the block registry is filled, not when this
     * class loads.
     */
    public static final DeferredHolder<Block, Block> WITHERED_WHEAT =
            BLOCKS.register("withered_wheat", WitheredWheatBlock::new);

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
