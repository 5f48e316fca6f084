package net.garbemex.wallsofwheat.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The golden hay block, built like a hay bale.
 */
public class GoldenHayBlock extends Block {
    public GoldenHayBlock() {
        // Copies every property of the vanilla hay block, such as its strength and sound.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.HAY_BLOCK));
    }
}
