// Stand-in for Minecraft: bone meal, which grows a crop it is used on.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) { super(properties); }

    /** Grows the block at pos when it can grow; one bone meal is used up (not in creative). */
    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof BonemealableBlock growable && growable.isValidBonemealTarget(level, pos, state)) {
            // Minecraft also checks isBonemealSuccess, and shrinks only on the server.
            if (level instanceof ServerLevel serverLevel) growable.performBonemeal(serverLevel, RandomSource.create(), pos, state);
            if (!player.getAbilities().instabuild) stack.shrink(1);
            return true;
        }
        return false;
    }
}
