// Stand-in for Minecraft: a crop with an age from 0 to 7 that random ticks and bone meal advance.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

public class CropBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(getAgeProperty(), 0));
    }

    protected IntegerProperty getAgeProperty() { return AGE; }
    public int getMaxAge() { return 7; }
    public int getAge(BlockState state) { return state.getValue(getAgeProperty()); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    /** A random tick grows the crop one stage, without notifying its neighbours; NeoForge's growth event follows. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (getAge(state) >= getMaxAge()) return;
        // Minecraft grows a crop only with enough light and by chance, but this stub grows it on
        // every tick.
        level.setBlock(pos, state.setValue(getAgeProperty(), getAge(state) + 1), 2);
        NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, pos, level.getBlockState(pos)));
    }

    /** Bone meal: two to five stages at once, up to the maximum. */
    public void growCrops(Level level, BlockPos pos, BlockState state) {
        // Minecraft draws the growth from the level's random source, but this stub uses a fresh
        // source on every call.
        int age = Math.min(getMaxAge(), getAge(state) + 2 + RandomSource.create().nextInt(4));
        level.setBlock(pos, state.setValue(getAgeProperty(), age), 2);
    }

    @Override
    public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) { return getAge(state) < getMaxAge(); }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) { growCrops(level, pos, state); }
}
