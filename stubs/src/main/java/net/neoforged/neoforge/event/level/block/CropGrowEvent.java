// Stand-in for NeoForge: the events of a crop's growth.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public abstract class CropGrowEvent extends BlockEvent {
    protected CropGrowEvent(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }

    /** The crop at pos has grown; the state is the grown one. */
    public static class Post extends CropGrowEvent {
        public Post(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }
}
