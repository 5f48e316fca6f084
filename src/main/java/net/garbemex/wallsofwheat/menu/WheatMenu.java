package net.garbemex.wallsofwheat.menu;

import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.garbemex.wallsofwheat.advancement.ModTriggers;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults;
import net.garbemex.wallsofwheat.item.ModItems;
import net.garbemex.wallsofwheat.network.SyncWheatDataPacket;
import net.garbemex.wallsofwheat.network.WowNetwork;

import org.jetbrains.annotations.NotNull;

/**
 * Container menu for wheat storage. Slot 0 = wheat (unlimited). Slot 1 = Exploration Ticket (when can afford).
 * Taking or shift-clicking the ticket purchases it; a new ticket item is shown while still affordable.
 */
public class WheatMenu extends AbstractContainerMenu {
    /**
     * Kept so broadcastChanges and the wheat sync can tell a server player from a client one and
     * send packets to it.
     */
    private final Player player;
    private WheatStorageCapability wheatCap;

    // Slot 0 = wheat storage, Slot 1 = Exploration Ticket (conditional)
    private final ItemStackHandler handler = new ItemStackHandler(2) {
        @Override
        public int getSlotLimit(int slot) {
            // Slot 0 (wheat) has no practical limit, but we use INT_MAX as max
            // Slot 1 (ticket) can only hold 1 item
            return slot == 0 ? Integer.MAX_VALUE : 1;
        }
        
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Only slot 0 accepts items; tickets in slot 1 appear automatically when affordable
            if (slot != 0) {
                return false;
            }
            // Slot 0 only accepts wheat
            return stack.is(Items.WHEAT);
        }
        
        @Override
        protected void onContentsChanged(int slot) {
            super.onContentsChanged(slot);
            // isSyncing is true while this menu writes slot 0 from the capability, so those writes
            // are not read back into the capability a second time.
            if (slot == 0 && !isSyncing) {
                // Sync wheat slot back to capability
                syncWheatToCapability();
            }
        }
    };

    /**
     * These client fields hold the last values sent to the client; on the server broadcastChanges
     * compares against them so a packet is sent only when something differs.
     */
    public long clientWheatAmount = 0L;
    public int clientTicketPrice = 1;
    public long clientTimeRemaining = 0L;
    public boolean clientAutoPickupWheat = true;
    public boolean clientSoundsMuted = false;
    public int clientTimerState = 0;
    public String clientBoundaryColor = "Hidden";
    private boolean isSyncing = false;

    public WheatMenu(int containerId, Inventory playerInv, Player player) {
        super(ModMenuTypes.WHEAT_MENU.get(), containerId);
        this.player = player;
        this.wheatCap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
        this.clientWheatAmount = wheatCap.getWheatAmount();
        this.clientTicketPrice = wheatCap.getTicketPrice();
        this.clientAutoPickupWheat = wheatCap.isAutoPickupWheat();
        this.clientSoundsMuted = wheatCap.isSoundsMuted();
        this.clientTimerState = wheatCap.getTimerState();
        PlayerBorderCapability borderCap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
        ResourceKey<Level> dimension = player.level().dimension();
        this.clientBoundaryColor = borderCap.getBoundaryColor(dimension).getDisplayName();
        
        // Initialize slot 0 with actual wheat amount (to support > 64 display)
        long wheatAmount = wheatCap.getWheatAmount();
        // An empty store leaves slot 0 empty, because a wheat stack cannot have a count of zero.
        if (wheatAmount > 0) {
            // Store actual amount in CustomData, display count capped at Integer.MAX_VALUE
            ItemStack wheatStack = new ItemStack(Items.WHEAT, (int) Math.min(wheatAmount, Integer.MAX_VALUE));
            CompoundTag tag = new CompoundTag();
            tag.putLong("ActualAmount", wheatAmount);
            wheatStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            handler.setStackInSlot(0, wheatStack);
        }
        
        // Check if can afford ticket and spawn item in slot 1
        updateTicketSlot();
        
        // Only the server reads the remaining expansion time and sends the first packet; the work
        // is queued on the server thread, so it runs after the constructor has finished and every
        // slot exists.
        if (!player.level().isClientSide && player instanceof ServerPlayer serverPlayer) {
            Objects.requireNonNull(serverPlayer.getServer()).execute(() -> {
                long timeRemaining = borderCap.getRemainingExpansionTime(serverPlayer.level().dimension());
                SyncWheatDataPacket syncPacket = new SyncWheatDataPacket(
                        wheatCap.getWheatAmount(),
                        wheatCap.getTicketPrice(),
                        timeRemaining,
                        wheatCap.isAutoPickupWheat(),
                        wheatCap.isSoundsMuted(),
                        wheatCap.getTimerState(),
                        borderCap.getBoundaryColor(serverPlayer.level().dimension()).getDisplayName()
                );
                serverPlayer.connection.send(syncPacket);
                WowNetwork.forceSyncBorderToPlayer(serverPlayer);
            });
        }
        
        // Add slot 0 (wheat storage) - accepts wheat, no practical stack limit
        this.addSlot(new SlotItemHandler(handler, 0, 41, 20) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return stack.is(Items.WHEAT);
            }
            
            @Override
            public int getMaxStackSize() {
                // Allow large wheat stacks (though we store amount in CustomData, not item count)
                return Integer.MAX_VALUE;
            }
        });
        
        // Add slot 1 (Exploration Ticket) - read-only, picking up triggers purchase
        this.addSlot(new SlotItemHandler(handler, 1, 41, 52) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                // Tickets cannot be manually placed - they appear automatically when affordable
                return false;
            }
            
            @Override
            public void onTake(@NotNull Player player, @NotNull ItemStack stack) {
                // super.onTake runs before the purchase; if purchaseTicket returns false the
                // player keeps the taken ticket and no wheat is charged.
                super.onTake(player, stack);
                // When taking ticket, purchase it
                if (wheatCap != null) {
                    // Server-side: Get pricing formula from world border defaults
                    String formula = "current * 2"; // Default
                    if (player instanceof ServerPlayer serverPlayer) {
                        WorldBorderDefaults defaults = WorldBorderDefaults.get(serverPlayer.serverLevel());
                        formula = defaults.getPriceFormulaString();
                    }
                    
                    // Purchase the ticket
                    if (wheatCap.purchaseTicket(formula)) {
                        // Sync wheat slot and update ticket slot
                        syncCapabilityToWheat();
                        // The ticket is put back while the store can still afford the next one, so
                        // tickets can be bought one after another.
                        updateTicketSlot();
                    }
                }
            }
        });
        
        // Add player inventory slots
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main inventory slots 9 to 35 become menu slots 2 to 28, laid out in rows of 18
                // pixels starting at y = 84.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // Hotbar slots 0 to 8 become menu slots 29 to 37, so the inventory range used by
            // moveItemStackTo is 2 up to but not including 38.
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
        }
    }

    private void syncWheatToCapability() {
        if (wheatCap == null) return;
        ItemStack wheatStack = handler.getStackInSlot(0);
        // An empty slot 0 leaves the capability unchanged, so emptying the slot here never clears
        // the stored amount.
        if (!wheatStack.isEmpty()) {
            // Get actual amount from CustomData if available, otherwise use stack count
            CustomData customData = wheatStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            CompoundTag tag = customData.copyTag();
            long actualAmount = tag.getLong("ActualAmount");
            // ActualAmount reads as 0 when the tag has no such key, so plain wheat falls back to
            // its item count.
            if (actualAmount == 0L) {
                actualAmount = wheatStack.getCount();
            }
            wheatCap.setWheatAmount(actualAmount);
            if (player instanceof ServerPlayer serverPlayer) {
                ModTriggers.WHEAT_STORAGE.get().trigger(serverPlayer, wheatCap.getWheatAmount());
            }
        }
    }

    private void syncCapabilityToWheat() {
        if (wheatCap == null) return;
        // The flag is reset in finally so that one failed write cannot stop later slot changes
        // from syncing.
        isSyncing = true;
        try {
            long wheatAmount = wheatCap.getWheatAmount();
            if (wheatAmount > 0) {
                // Store actual amount in CustomData, display count capped at Integer.MAX_VALUE
                int displayAmount = (int) Math.min(wheatAmount, Integer.MAX_VALUE);
                ItemStack wheatStack = new ItemStack(Items.WHEAT, displayAmount);
                CompoundTag tag = new CompoundTag();
                tag.putLong("ActualAmount", wheatAmount);
                wheatStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                handler.setStackInSlot(0, wheatStack);
            } else {
                handler.setStackInSlot(0, ItemStack.EMPTY);
            }
        } finally {
            isSyncing = false;
        }
    }

    /**
     * Updates slot 1 with Exploration Ticket if player can afford it, removes if not.
     */
    public void updateTicketSlot() {
        // With a null capability, or one that cannot afford a ticket, slot 1 is always emptied.
        if (wheatCap != null && wheatCap.canAffordTicket()) {
            handler.setStackInSlot(1, new ItemStack(ModItems.EXPLORATION_TICKET.get()));
        } else {
            handler.setStackInSlot(1, ItemStack.EMPTY);
        }
    }

    public long getWheatAmount() {
        return clientWheatAmount;
    }

    public int getTicketPrice() {
        return clientTicketPrice;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Runs only on the server, and each time the menu broadcasts, so changes made outside this
        // menu still reach the open screen.
        if (!this.player.level().isClientSide && wheatCap != null) {
            if (this.player instanceof ServerPlayer serverPlayer) {
                long serverWheatAmount = wheatCap.getWheatAmount();
                int serverTicketPrice = wheatCap.getTicketPrice();
                boolean serverAutoPickup = wheatCap.isAutoPickupWheat();
                boolean serverSoundsMuted = wheatCap.isSoundsMuted();
                PlayerBorderCapability borderCap = serverPlayer.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                long timeRemaining = borderCap.getRemainingExpansionTime(serverPlayer.level().dimension());
                // Always set boundaryColor to the color of the dimension the player is currently in
                String boundaryColor = borderCap.getBoundaryColor(serverPlayer.level().dimension()).getDisplayName();

                // The timer state is sent in the packet but left out of this comparison, so a
                // change to it alone sends nothing.
                if (serverWheatAmount != clientWheatAmount || serverTicketPrice != clientTicketPrice || timeRemaining != clientTimeRemaining || serverAutoPickup != clientAutoPickupWheat || serverSoundsMuted != clientSoundsMuted || !boundaryColor.equals(clientBoundaryColor)) {
                    clientWheatAmount = serverWheatAmount;
                    clientTicketPrice = serverTicketPrice;
                    clientTimeRemaining = timeRemaining;
                    clientAutoPickupWheat = serverAutoPickup;
                    clientSoundsMuted = serverSoundsMuted;
                    clientBoundaryColor = boundaryColor;
                    SyncWheatDataPacket syncPacket = new SyncWheatDataPacket(
                            serverWheatAmount,
                            serverTicketPrice,
                            timeRemaining,
                            serverAutoPickup,
                            serverSoundsMuted,
                            wheatCap.getTimerState(),
                            boundaryColor
                    );
                    serverPlayer.connection.send(syncPacket);
                    WowNetwork.forceSyncBorderToPlayer(serverPlayer);
                    // Sync wheat slot and ticket slot
                    syncCapabilityToWheat();
                    updateTicketSlot();
                }
            }
        }
    }

    /**
     * Sound, timer and color are set through their own setters, so this method leaves them as they
     * were.
     */
    public void setClientData(long wheatAmount, int ticketPrice, long timeRemaining, boolean autoPickup) {
        this.clientWheatAmount = wheatAmount;
        this.clientTicketPrice = ticketPrice;
        this.clientTimeRemaining = timeRemaining;
        this.clientAutoPickupWheat = autoPickup;
    }

    public long getTimeRemaining() {
        return clientTimeRemaining;
    }

    public boolean isAutoPickupWheat() {
        return clientAutoPickupWheat;
    }

    public boolean isSoundsMuted() {
        return clientSoundsMuted;
    }

    public void setClientSoundsMuted(boolean muted) {
        this.clientSoundsMuted = muted;
    }

    public int getTimerState() {
        return clientTimerState;
    }

    public void setClientTimerState(int state) {
        this.clientTimerState = state;
    }

    public String getBoundaryColorName() {
        return clientBoundaryColor;
    }

    public void setClientBoundaryColor(String color) {
        this.clientBoundaryColor = color;
    }

    @Override
    public void clicked(int slotIndex, int button, @NotNull ClickType clickType, @NotNull Player player) {
        // Handle left/right click pickup on wheat slot explicitly
        
        if (slotIndex == 0 && clickType != ClickType.CLONE) {
            // Handle left/right click pickup/place on wheat slot
            ItemStack carried = this.getCarried();
            ItemStack existingWheat = handler.getStackInSlot(0);
            
            // Dropped wheat is counted in full; the carried stack is then cleared, so none of it
            // goes back to the cursor.
            if (!carried.isEmpty() && carried.is(Items.WHEAT)) {
                // Carrying wheat - add to storage
                long currentAmount = 0;
                if (wheatCap != null) {
                    currentAmount = wheatCap.getWheatAmount();
                }
                // newAmount is worked out before addWheat, so slot 0 shows the previous stored
                // amount plus the carried count; for example, 100 stored plus 40 carried shows
                // 140.
                long newAmount = currentAmount + carried.getCount();
                
                // Update server-side capability with wheat addition
                if (wheatCap != null) {
                    wheatCap.addWheat(carried.getCount());
                }
                
                // Update slot 0 for vanilla client prediction
                isSyncing = true;
                try {
                    if (newAmount > 0) {
                        ItemStack newWheatStack = new ItemStack(Items.WHEAT, (int) Math.min(newAmount, Integer.MAX_VALUE));
                        CompoundTag tag = new CompoundTag();
                        tag.putLong("ActualAmount", newAmount);
                        newWheatStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                        handler.setStackInSlot(0, newWheatStack);
                    } else {
                        handler.setStackInSlot(0, ItemStack.EMPTY);
                    }
                } finally {
                    isSyncing = false;
                }
                
                this.setCarried(ItemStack.EMPTY);
                
                // Update ticket slot
                updateTicketSlot();
                return;
            } else if (carried.isEmpty() && !existingWheat.isEmpty() && clickType == ClickType.PICKUP) {
                // Only allow PICKUP from slot 0 if we actually have wheat in capability
                // Check if capability has actual wheat (not just the slot displaying it)
                if (wheatCap != null && wheatCap.getWheatAmount() <= 0) {
                    // Player has no actual wheat, don't allow pickup
                    return;
                }
                
                // Taking wheat from slot: read the stored amount from CustomData, falling back to stack count
                CustomData customData = existingWheat.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                CompoundTag tag = customData.copyTag();
                long currentAmount = tag.getLong("ActualAmount");
                if (currentAmount == 0) {
                    currentAmount = existingWheat.getCount();
                }
                
                // Only take if the slot holds wheat
                if (currentAmount > 0) {
                    // Left click (button 0): take up to 64
                    // Other buttons: take up to 32
                    int amountToTake = (button == 0) ? (int) Math.min(64, currentAmount) : (int) Math.min(32, currentAmount);
                    
                    long remainingAmount = currentAmount - amountToTake;
                    
                    // Update server-side capability
                    if (wheatCap != null) {
                        wheatCap.setWheatAmount(remainingAmount);
                    }
                    
                    // Update slot 0 for vanilla client prediction
                    isSyncing = true;
                    try {
                        if (remainingAmount > 0) {
                            ItemStack newWheatStack = new ItemStack(Items.WHEAT, (int) Math.min(remainingAmount, Integer.MAX_VALUE));
                            CompoundTag newTag = new CompoundTag();
                            newTag.putLong("ActualAmount", remainingAmount);
                            newWheatStack.set(DataComponents.CUSTOM_DATA, CustomData.of(newTag));
                            handler.setStackInSlot(0, newWheatStack);
                        } else {
                            handler.setStackInSlot(0, ItemStack.EMPTY);
                        }
                    } finally {
                        isSyncing = false;
                    }
                    
                    // Give player the wheat cursor
                    this.setCarried(new ItemStack(Items.WHEAT, amountToTake));
                    
                    // Update ticket slot
                    updateTicketSlot();
                    return;
                }
            }
            
            // Block THROW action (Q-drop) and hotbar-key swaps on slot 0: both would hand out the
            // displayed stack without taking it from the storage
            if (clickType == ClickType.THROW || clickType == ClickType.SWAP) {
                return;
            }
        }
        
        // For all other interactions, use default behavior
        super.clicked(slotIndex, button, clickType, player);
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        // Shift-click behavior
        // Shift-clicking a wheat stack puts it into the storage
        // Shift-clicking a ticket item (in slot 1) buys the ticket immediately
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        
        if (slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            result = slotStack.copy();
            
            if (index == 1) {
                // Shift-clicking the ticket item - triggers purchase
                if (wheatCap != null) {
                    // Server-side: Get pricing formula from world border defaults
                    String formula = "current * 2"; // Default
                    if (player instanceof ServerPlayer serverPlayer) {
                        WorldBorderDefaults defaults = WorldBorderDefaults.get(serverPlayer.serverLevel());
                        formula = defaults.getPriceFormulaString();
                    }
                    
                    // Purchase the ticket; with no room for it in the inventory the purchase is undone
                    CompoundTag beforePurchase = wheatCap.serializeNBT(player.registryAccess());
                    if (wheatCap.purchaseTicket(formula)) {
                        // Move ticket to player inventory
                        if (!this.moveItemStackTo(slotStack, 2, 38, true)) {
                            wheatCap.deserializeNBT(player.registryAccess(), beforePurchase);
                            return ItemStack.EMPTY;
                        }
                        // Sync wheat slot and update ticket slot
                        syncCapabilityToWheat();
                        updateTicketSlot();
                        // onQuickCraft is given the original stack copy and the stack left after
                        // moving, which is the form vanilla slots use after a shift-click move.
                        slot.onQuickCraft(slotStack, result);
                    } else {
                        // Nothing was bought or moved; an empty result ends the shift-click
                        return ItemStack.EMPTY;
                    }
                }
            } else if (index == 0) {
                // Shift-clicking the wheat slot is disabled.
                return ItemStack.EMPTY;
            } else if (slotStack.is(Items.WHEAT)) {
                // Shift-clicking a wheat stack from inventory - add to storage
                long currentAmount = 0;
                if (wheatCap != null) {
                    currentAmount = wheatCap.getWheatAmount();
                }
                long newAmount = currentAmount + slotStack.getCount();
                
                // Update capability
                if (wheatCap != null) {
                    wheatCap.addWheat(slotStack.getCount());
                    if (player instanceof ServerPlayer serverPlayer) {
                        ModTriggers.WHEAT_STORAGE.get().trigger(serverPlayer, wheatCap.getWheatAmount());
                    }
                }
                
                // Update slot 0
                if (newAmount > 0) {
                    ItemStack newWheatStack = new ItemStack(Items.WHEAT, (int) Math.min(newAmount, Integer.MAX_VALUE));
                    CompoundTag tag = new CompoundTag();
                    tag.putLong("ActualAmount", newAmount);
                    newWheatStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                    handler.setStackInSlot(0, newWheatStack);
                } else {
                    handler.setStackInSlot(0, ItemStack.EMPTY);
                }
                
                // Remove wheat from player inventory
                slotStack.setCount(0);
                updateTicketSlot();
            } else {
                // Shift-clicking other items from inventory - not allowed
                return ItemStack.EMPTY;
            }
            
            if (slotStack.getCount() == 0) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        
        return result;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Always true, so the menu never closes on its own because of distance or any other state.
        return true;
    }

    @Override
    public void removed(@NotNull Player player) {
        super.removed(player);
        // Final sync when menu closes
        syncWheatToCapability();
    }
}
