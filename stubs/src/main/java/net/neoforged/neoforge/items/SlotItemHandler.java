// Stand-in for NeoForge: a menu slot backed by an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler handler;
    private final int index;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        // This stub passes a null container where NeoForge passes an empty one.
        super(null, index, x, y);
        this.handler = handler;
        this.index = index;
    }

    @Override public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && handler.isItemValid(index, stack); }
    @Override public ItemStack getItem() { return handler.getStackInSlot(index); }
    @Override public int getMaxStackSize() { return handler.getSlotLimit(index); }

    @Override
    public void set(ItemStack stack) {
        ((ItemStackHandler) handler).setStackInSlot(index, stack);
        setChanged();
    }

    @Override
    public ItemStack remove(int amount) {
        ItemStack current = getItem();
        if (current.isEmpty()) return ItemStack.EMPTY;
        ItemStack taken = current.copyWithCount(Math.min(amount, current.getCount()));
        ItemStack left = current.copyWithCount(current.getCount() - taken.getCount());
        set(left.getCount() > 0 ? left : ItemStack.EMPTY);
        return taken;
    }
}
