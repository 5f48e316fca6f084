// Stand-in for Minecraft: a menu of slots, the carried stack and the vanilla click rules; the server copy syncs its slots to the client copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    /** The client's copy of this menu, which broadcastChanges keeps in step. */
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }
    public void setRemote(AbstractContainerMenu remote) { this.remote = remote; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    /** Sends the slots and carried stack that changed to the client's copy. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            ItemStack last = lastSlots.get(i);
            if (now.getCount() != last.getCount() || !ItemStack.isSameItemSameComponents(now, last)) {
                lastSlots.set(i, now.copy());
                // Changes are written straight into the linked client menu object, where Minecraft
                // sends slot and carried-stack packets through the menu's synchronizer; with no
                // linked menu only the last-sent copy is updated.
                if (remote != null) remote.getSlot(i).set(now.copy());
            }
        }
        if (carried.getCount() != lastCarried.getCount() || !ItemStack.isSameItemSameComponents(carried, lastCarried)) {
            lastCarried = carried.copy();
            if (remote != null) remote.setCarried(carried.copy());
        }
    }

    /** A click on slot slotId (-999 outside the menu): button 0 is left, 1 right. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId == -999) {
            if (clickType == ClickType.PICKUP && !carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) carried = ItemStack.EMPTY;
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (clickType) {
            case QUICK_MOVE -> {
                // Repeated while the slot still holds the same item as the stack last moved.
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && slot.getItem().getItem() == moved.getItem()) moved = quickMoveStack(player, slotId);
            }
            case SWAP -> swap(slot, button, player);
            case THROW -> {
                if (!carried.isEmpty() || !slot.hasItem() || !slot.mayPickup(player)) return;
                ItemStack taken = slot.remove(button == 0 ? 1 : slot.getItem().getCount());
                slot.onTake(player, taken);
                player.drop(taken, true);
            }
            case PICKUP -> pickup(slot, button, player);
            // Clone, drag (QUICK_CRAFT) and double-click gathering (PICKUP_ALL) do nothing here,
            // unlike Minecraft, which handles all three.
            default -> {}
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
            int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
            ItemStack taken = slot.remove(count);
            carried = taken;
            slot.onTake(player, taken);
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int room = slot.getMaxStackSize(carried) - inSlot.getCount();
                int count = Math.min(room, button == 0 ? carried.getCount() : 1);
                if (count <= 0) return;
                ItemStack placed = carried.copyWithCount(inSlot.getCount() + count);
                carried.shrink(count);
                if (carried.isEmpty()) carried = ItemStack.EMPTY;
                slot.set(placed);
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack swapped = inSlot.copy();
                slot.set(carried);
                carried = swapped;
            }
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried) && slot.mayPickup(player)) {
            int count = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
            if (count <= 0) return;
            ItemStack taken = slot.remove(count);
            carried.grow(taken.getCount());
            slot.onTake(player, taken);
        }
    }

    /** A hotbar number key (button 0 to 8) over a slot swaps the two stacks. */
    private void swap(Slot slot, int button, Player player) {
        if (button < 0 || button > 8) return;
        ItemStack hotbar = player.getInventory().getItem(button);
        ItemStack inSlot = slot.getItem();
        if (hotbar.isEmpty() && !inSlot.isEmpty() && slot.mayPickup(player)) {
            player.getInventory().setItem(button, inSlot);
            slot.set(ItemStack.EMPTY);
            slot.onTake(player, inSlot);
        } else if (!hotbar.isEmpty() && inSlot.isEmpty() && slot.mayPlace(hotbar)) {
            int count = Math.min(hotbar.getCount(), slot.getMaxStackSize(hotbar));
            slot.set(hotbar.split(count));
            if (hotbar.isEmpty()) player.getInventory().setItem(button, ItemStack.EMPTY);
        } else if (!hotbar.isEmpty() && slot.mayPickup(player) && slot.mayPlace(hotbar) && hotbar.getCount() <= slot.getMaxStackSize(hotbar)) {
            player.getInventory().setItem(button, inSlot);
            slot.set(hotbar);
            slot.onTake(player, inSlot);
        }
    }

    /** Moves the stack into the slots start (inclusive) to end (exclusive): first onto matching stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack inSlot = slot.getItem();
                if (pass == 0 && !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, stack)) {
                    int count = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - inSlot.getCount());
                    if (count > 0) {
                        inSlot.grow(count);
                        stack.shrink(count);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && inSlot.isEmpty() && slot.mayPlace(stack)) {
                    int count = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                    // The second pass keeps filling further empty slots until the stack is gone,
                    // where Minecraft fills only the first empty slot that accepts the stack and
                    // stops.
                    slot.set(stack.split(count));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** The menu is closed: a carried stack goes back to the inventory, or is dropped. */
    public void removed(Player player) {
        if (!carried.isEmpty() && !player.level().isClientSide) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }
}
