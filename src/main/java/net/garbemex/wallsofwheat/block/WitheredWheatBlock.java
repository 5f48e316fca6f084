package net.garbemex.wallsofwheat.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

/**
 * Withered wheat block with 3 growth stages.
 * Uses wheat-like hitbox but never grows by itself.
 */
public class WitheredWheatBlock extends CropBlock {
    /**
     * Replaces the crop's own age property; getAgeProperty, getMaxAge and the state definition
     * must all agree on 0..2.
     */
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 2);

    public WitheredWheatBlock() {
        // Copies wheat's properties but keeps random ticks enabled, which randomTick below then
        // ignores.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT).noCollission().randomTicks());
    }

    @Override
    @NotNull
    protected IntegerProperty getAgeProperty() {
        return AGE;
    }

    @Override
    public int getMaxAge() {
        return 2;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only AGE is added, so the state holds nothing but this 0..2 age.
        builder.add(AGE);
    }

    /**
     * Wheat-like hitbox based on age.
     */
    @Override
    @NotNull
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int age = state.getValue(AGE);
        // Age 0 gives 2, age 1 gives 7 and age 2 gives 12 pixels tall.
        int height = 2 + age * 5; // 2 to 12 pixels
        return box(0, 0, 0, 16, height, 16);
    }

    /**
     * Never grows by itself.
     */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Do nothing - doesn't grow naturally
    }

    /**
     * Grows by a single stage per call, up to the maximum age.
     */
    @Override
    public void growCrops(Level level, BlockPos pos, BlockState state) {
        int age = state.getValue(AGE);
        // Clamps at the maximum, so calls at age 2 leave the block unchanged.
        if (age < getMaxAge()) {
            // Sends the change to clients without causing a neighbour block update.
            level.setBlock(pos, state.setValue(AGE, age + 1), Block.UPDATE_CLIENTS);
        }
    }

}
