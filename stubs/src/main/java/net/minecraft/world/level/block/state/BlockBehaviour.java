// Stand-in for Minecraft: a block's behaviour settings, shape and random ticks.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public boolean isAir() { return properties.air; }
    public boolean isSolid() { return properties.solid; }
    public boolean isRandomlyTicking(BlockState state) { return properties.randomTicks; }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    public static class Properties {
        boolean solid = true;
        boolean air;
        boolean randomTicks;

        public static Properties of() { return new Properties(); }

        /**
         * Copies only the three flags kept here, while Minecraft's copy takes every setting of the
         * block.
         */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties copy = new Properties();
            copy.solid = block.properties.solid;
            copy.air = block.properties.air;
            copy.randomTicks = block.properties.randomTicks;
            return copy;
        }

        public Properties noCollission() { solid = false; return this; }
        public Properties randomTicks() { randomTicks = true; return this; }
        public Properties air() { air = true; solid = false; return this; }
    }
}
