package net.garbemex.wallsofwheat.event;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.garbemex.wallsofwheat.advancement.ModTriggers;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;

/**
 * Makes sure wheat cannot be grown outside a closed border - it instantly withers instead.
 */
@EventBusSubscriber(modid = "wallsofwheat")
public class WheatBoneMealHandler {

    /**
     * Runs on neighbour updates, so wheat is checked whenever it is placed or changed with its
     * neighbours notified, and after it grows (onWheatGrow).
     */
    @SubscribeEvent
    public static void onWheatUpdate(net.neoforged.neoforge.event.level.BlockEvent.NeighborNotifyEvent event) {
        var state = event.getState();
        
        // Check if this is a wheat block
        if (state.getBlock() != net.minecraft.world.level.block.Blocks.WHEAT) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        
        // Check if wheat decay is enabled (world-wide setting)
        net.garbemex.wallsofwheat.data.WorldBorderDefaults worldDefaults = 
            net.garbemex.wallsofwheat.data.WorldBorderDefaults.get(level);
        if (!worldDefaults.isWheatDecayEnabled()) {
            return;
        }

        BlockPos pos = event.getPos();
        // Block centre is used, so the test matches the border at half-block precision.
        double x = pos.getX() + 0.5;
        double z = pos.getZ() + 0.5;
        
        // Read the crop age
        var ageProperty = net.minecraft.world.level.block.CropBlock.AGE;

        if (!state.hasProperty(ageProperty)) {
            return;
        }

        var age = state.getValue(ageProperty);

        // Check if this wheat is outside all players' closed borders
        if (isOutsideClosedBorder(level, x, z) ) {
            // Progressive wither based on age - maps 0-7 to 0-2 (3 stages)
            int witheredAge;
            // Ages 0-1 give 0, 2-5 give 1, 6-7 give 2.
            if (age <= 1) witheredAge = 0;      // Young wheat -> early wither
            else if (age <= 5) witheredAge = 1; // Mid wheat -> medium wither  
            else witheredAge = 2;               // Old wheat -> full wither

            net.minecraft.world.level.block.state.BlockState witheredState = 
                net.garbemex.wallsofwheat.block.ModBlocks.WITHERED_WHEAT.get().defaultBlockState()
                    .setValue(net.garbemex.wallsofwheat.block.WitheredWheatBlock.AGE, witheredAge);
            
            // Notifies neighbours and sends the change to clients.
            level.setBlock(pos, witheredState, Block.UPDATE_ALL);

            // Trigger wither advancement for nearby players in this dimension
            for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
                if (player.level() != level) continue;
                double distSq = player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                // Squared distance 100 means within 10 blocks of the block centre.
                if (distSq <= 100) { // Within 10 blocks
                    ModTriggers.WHEAT_WITHERED.get().trigger(player);
                }
            }
        }
    }

    /**
     * A crop grows without notifying its neighbours, so for wheat they are notified here; that
     * brings the grown wheat to onWheatUpdate. Other crops are left as they grow.
     */
    @SubscribeEvent
    public static void onWheatGrow(CropGrowEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level && event.getState().is(net.minecraft.world.level.block.Blocks.WHEAT)) {
            level.updateNeighborsAt(event.getPos(), event.getState().getBlock());
        }
    }

    /**
     * Returns true only if the point lies outside every online player's enabled closed border in
     * this dimension; with no such border it is always true.
     */
    private static boolean isOutsideClosedBorder(ServerLevel level, double x, double z) {
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            // A disabled border is no border, so it protects nothing
            if (!capability.isEnabled(level.dimension())) continue;
            
            // Use the closed border size: the original one while a ticket holds the border open,
            // else the size it is at or moving to
            double closedSize = capability.isTemporarilyExpanded(level.dimension()) ? capability.getOriginalSize(level.dimension())
                : capability.isAnimating(level.dimension()) ? capability.getAnimationTargetSize(level.dimension()) : capability.getSize(level.dimension());
            
            double centerX = capability.getCenterX(level.dimension());
            double centerZ = capability.getCenterZ(level.dimension());

            double distX = Math.abs(x - centerX);
            double distZ = Math.abs(z - centerZ);
            double borderRadius = closedSize / 2.0;

            // Points exactly on the edge count as inside.
            if (distX <= borderRadius && distZ <= borderRadius) {
                return false;
            }
        }
        return true;
    }

}
