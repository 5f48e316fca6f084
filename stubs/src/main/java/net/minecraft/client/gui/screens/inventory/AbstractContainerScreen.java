// Stand-in for Minecraft: a screen over a menu: background, slots, labels, tooltips and slot clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    @Override public T getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Unlike Minecraft, this stub draws no widgets, no hovered-slot highlight and no carried
        // stack.
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
        guiGraphics.setOffset(leftPos, topPos);
        for (Slot slot : menu.slots) renderSlot(guiGraphics, slot);
        renderLabels(guiGraphics, mouseX, mouseY);
        guiGraphics.setOffset(0, 0);
    }

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Only the title is drawn, whereas Minecraft also draws the player inventory title.
        guiGraphics.drawString(font, title.getString(), titleLabelX, titleLabelY, 0x404040, false);
    }

    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        if (slot.hasItem()) guiGraphics.renderItem(slot.getItem(), slot.x, slot.y);
    }

    /** The name of the item under the mouse. */
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null && slot.hasItem() && menu.getCarried().isEmpty()) {
            guiGraphics.renderTooltip(font, slot.getItem().getHoverName(), mouseX, mouseY);
        }
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    /** A click on a slot picks up or places; outside the image it throws the carried stack. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Slot slot = slotAt(mouseX, mouseY);
        boolean outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
        // Only PICKUP clicks come from here, whereas Minecraft also quick-moves on shift-click,
        // collects on double-click and spreads stacks by dragging.
        if (slot != null) slotClicked(slot.index, button, ClickType.PICKUP);
        else if (outside) slotClicked(-999, button, ClickType.PICKUP);
        return slot != null || outside;
    }

    public void slotClicked(int slotId, int button, ClickType clickType) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, clickType, minecraft.player);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Unlike Minecraft, the inventory, drop and hotbar number keys get no handling here.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    protected void containerTick() {}

    @Override
    public final void tick() { containerTick(); }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft.player != null) menu.removed(minecraft.player);
    }
}
