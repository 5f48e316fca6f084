package net.garbemex.wallsofwheat.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.garbemex.wallsofwheat.advancement.ModTriggers;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;

/**
 * With auto-pickup on, wheat a player picks up goes into their wheat storage instead of the
 * inventory
 */
@EventBusSubscriber(modid = "wallsofwheat")
public class WheatAutoPickupHandler {

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        // Only server players are handled, because the stored wheat is changed on the server.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        ItemEntity itemEntity = event.getItemEntity();
        ItemStack stack = itemEntity.getItem();
        WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
        // Other items, or auto-pickup turned off, fall through to the normal pickup.
        if (!stack.is(Items.WHEAT) || !cap.isAutoPickupWheat()) {
            return;
        }

        // Counted as /wheat add counts it; the vanilla pickup is refused and the item removed.
        cap.addWheat(stack.getCount());
        // Fired with the new total, so a min_wheat_amount of 50 is met by picking up 30 and then
        // 20.
        ModTriggers.WHEAT_STORAGE.get().trigger(player, cap.getWheatAmount());
        event.setCanPickup(TriState.FALSE);
        // Discarded after the pickup is refused, so the same stack cannot be picked up and counted
        // again.
        itemEntity.discard();
    }
}
