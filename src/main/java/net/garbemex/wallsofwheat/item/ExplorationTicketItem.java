package net.garbemex.wallsofwheat.item;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;
import net.garbemex.wallsofwheat.network.WowNetwork;
import net.garbemex.wallsofwheat.sound.ModSounds;

import org.jetbrains.annotations.NotNull;

/**
 * An item which temporarily expands the player's border in every dimension on use
 * <p>
 * Right-click to expand the border
 */
public class ExplorationTicketItem extends Item {

    public ExplorationTicketItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(Level level, Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Only works on server side when applied to players
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            PlayerBorderCapability capability = serverPlayer.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            if (capability != null) {
                // Expand border in all dimensions temporarily
                capability.expandBorderTemporarily(Level.OVERWORLD);
                capability.expandBorderTemporarily(Level.NETHER);
                capability.expandBorderTemporarily(Level.END);

                // Record that the border has been opened
                capability.markBorderOpened();

                // Invalidate capability cache
                capability.invalidate();

                // Sync border changes to client
                WowNetwork.syncBorderToPlayer(serverPlayer);

                // Show message - get actual expansion time remaining
                long overworldTime = capability.getRemainingExpansionTime(Level.OVERWORLD);
                // Only the overworld time is shown, on the assumption all dimensions were expanded
                // together.
                String timeStr = formatTime(overworldTime);
                serverPlayer.displayClientMessage(
                        Component.literal("The border is open for " + timeStr).withStyle(ChatFormatting.WHITE),
                        true  // true = show above hotbar (game info area)
                );
            }

            // Play ticket sound if not muted
            WheatStorageCapability wheatCap = serverPlayer.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            // Sound is skipped when the wheat storage data is missing or the player muted sounds.
            if (wheatCap != null && !wheatCap.isSoundsMuted()) {
                serverPlayer.playNotifySound(
                        ModSounds.EXPLORATION_TICKET_USE.get(),
                        SoundSource.PLAYERS,
                        0.3f,  // very low volume
                        1.0f   // normal pitch
                );
            }

            // Consume the item (unless in creative)
            if (!player.getAbilities().instabuild) {
                // Creative players keep the ticket.
                stack.shrink(1);
            }

            return InteractionResultHolder.success(stack);
        }

        return InteractionResultHolder.pass(stack);
    }

    /**
     * Formats time in seconds to a readable string
     */
    private String formatTime(long seconds) {
        // Under a minute shows seconds only, under an hour minutes and seconds, else hours and
        // minutes with seconds dropped; e.g. 3725 gives "1h 2m".
        if (seconds < 60) {
            return seconds + "s";
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;
            return minutes + "m " + remainingSeconds + "s";
        } else {
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            return hours + "h " + minutes + "m";
        }
    }
}
