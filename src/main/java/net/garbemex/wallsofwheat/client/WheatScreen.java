/*
 * Draws the wheat storage container screen on the client and turns clicks on its icon buttons into
 * network packets. Each frame, renderBg draws the panel and five 16-pixel icon buttons. Their
 * sprites come from the menu's auto-pickup, boundary colour, mute and timer values and from
 * whether the mouse is over them. renderLabels then writes the total, price and time text, and
 * renderButtonTooltip adds hover text. A click on one of the four right-hand buttons sends a
 * packet to the server and plays a click sound locally, but it changes no screen state, so the
 * icons afterwards show only what the menu reports. The hit tests in mouseClicked, the tooltip
 * code and the render helpers all repeat the same half-open rectangle test built from the shared
 * layout constants.
 */
package net.garbemex.wallsofwheat.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.garbemex.wallsofwheat.menu.WheatMenu;
import net.garbemex.wallsofwheat.network.CycleBoundaryColorPacket;
import net.garbemex.wallsofwheat.network.ToggleAutoPickupPacket;
import net.garbemex.wallsofwheat.network.ToggleSoundMutePacket;
import net.garbemex.wallsofwheat.network.ToggleTimerPacket;
import net.garbemex.wallsofwheat.network.WheatNetworkChannel;

import org.jetbrains.annotations.NotNull;

/**
 * Client-side GUI screen for the Wheat menu.
 * Displays wheat total, ticket price, time remaining and settings buttons.
 */
public class WheatScreen extends AbstractContainerScreen<WheatMenu> {
    
    // Texture references
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/container/wheat.png");
    
    /**
     * Each sprite below comes as a base and a hover pair; the render helpers pick one of the pair
     * by testing whether the mouse lies inside the button's 16 by 16 rectangle.
     */
    private static final ResourceLocation PICKUP_ON = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/pickup_on.png");
    private static final ResourceLocation PICKUP_ON_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/pickup_on_hover.png");
    private static final ResourceLocation PICKUP_OFF = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/pickup_off.png");
    private static final ResourceLocation PICKUP_OFF_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/pickup_off_hover.png");
    
    /**
     * Boundary sprites are chosen by matching the menu's colour name in upper case; any name other
     * than these five colours falls back to the no-boundary pair.
     */
    private static final ResourceLocation BOUNDARY_RED = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/red_boundary.png");
    private static final ResourceLocation BOUNDARY_RED_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/red_boundary_hover.png");
    private static final ResourceLocation BOUNDARY_BLUE = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/blue_boundary.png");
    private static final ResourceLocation BOUNDARY_BLUE_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/blue_boundary_hover.png");
    private static final ResourceLocation BOUNDARY_YELLOW = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/yellow_boundary.png");
    private static final ResourceLocation BOUNDARY_YELLOW_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/yellow_boundary_hover.png");
    private static final ResourceLocation BOUNDARY_LIME = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/lime_boundary.png");
    private static final ResourceLocation BOUNDARY_LIME_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/lime_boundary_hover.png");
    private static final ResourceLocation BOUNDARY_PINK = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/pink_boundary.png");
    private static final ResourceLocation BOUNDARY_PINK_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/pink_boundary_hover.png");
    private static final ResourceLocation BOUNDARY_HIDDEN = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/no_boundary.png");
    private static final ResourceLocation BOUNDARY_HIDDEN_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/no_boundary_hover.png");
    
    /**
     * The ON pair is shown when sounds are not muted and the OFF pair when they are, so the icon
     * reports whether sounds play rather than the mute flag itself.
     */
    private static final ResourceLocation VOLUME_ON = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/volume_on.png");
    private static final ResourceLocation VOLUME_ON_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/volume_on_hover.png");
    private static final ResourceLocation VOLUME_OFF = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/volume_off.png");
    private static final ResourceLocation VOLUME_OFF_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/volume_off_hover.png");
    
    /**
     * The info sprite changes only with hover and has a tooltip, but mouseClicked has no branch
     * for it, so a click on it is passed to the superclass handler.
     */
    private static final ResourceLocation INFO_BUTTON = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/info.png");
    private static final ResourceLocation INFO_BUTTON_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/info_hover.png");
    
    // Timer button textures (3 states: live, warning, offline)
    private static final ResourceLocation TIMER_LIVE = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/timer_live.png");
    private static final ResourceLocation TIMER_LIVE_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/timer_live_hover.png");
    /**
     * Any timer state other than 0 or 1 selects this WARNING pair, the same mapping the timer
     * tooltip uses.
     */
    private static final ResourceLocation TIMER_WARNING = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/timer_warning.png");
    private static final ResourceLocation TIMER_WARNING_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/timer_warning_hover.png");
    private static final ResourceLocation TIMER_OFF = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/timer_off.png");
    private static final ResourceLocation TIMER_OFF_HOVER = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/gui/sprites/wheat_storage/timer_off_hover.png");
    
    // Layout constants
    private static final int BUTTON_X = 154;
    /**
     * The info button sits in the top-left corner, at the same y offset as the pickup button but
     * on the opposite side of the panel.
     */
    private static final int INFO_BUTTON_X = 6;
    /**
     * Used as both width and height of every button, for all hit tests and as both drawn size and
     * texture size in each sprite blit.
     */
    private static final int BUTTON_SIZE = 16;
    private static final int INFO_BUTTON_Y = 6;
    /**
     * All offsets are pixels from the panel's top-left corner. The four right-hand buttons share
     * BUTTON_X, so each spans x 154 to 169, and their y values step by BUTTON_SIZE (6, 22, 38,
     * 54), so the rectangles touch without overlapping and the order of the hit tests never
     * changes which button is hit.
     */
    private static final int PICKUP_BUTTON_Y = 6;
    private static final int BOUNDARY_BUTTON_Y = 22;
    private static final int VOLUME_BUTTON_Y = 38;
    private static final int TIMER_BUTTON_Y = 54;
    
    /**
     * Sets the 176 by 166 panel size after the superclass constructor; init runs later, so the
     * superclass centering of leftPos and topPos and the title centering below both use these
     * values.
     */
    public WheatScreen(WheatMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageHeight = 166;
        this.imageWidth = 176;
    }
    
    @Override
    protected void init() {
        // The title offset is set after super.init and replaces the default left offset; for
        // example a title 60 pixels wide gives (176 - 60) / 2 = 58.
        super.init();
        // Center the title horizontally
        this.titleLabelX = (this.imageWidth - this.font.width(this.title)) / 2;
    }
    
    /**
     * Handles only left clicks on the four right-hand buttons; each hit sends one packet, plays a
     * local click sound and returns true, so the superclass never treats that click as a slot
     * click.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) { // Left click
            // The player is used only to play the local click sound after a packet is sent.
            assert minecraft != null;
            assert minecraft.player != null;
            
            // Relative coordinates for mouse position
            int relativeX = (int) (mouseX - leftPos);
            // Converts to panel-relative pixels, truncating the fraction; for example mouseX 400.7
            // with leftPos 246 gives 154, the first column of the button strip.
            int relativeY = (int) (mouseY - topPos);
            
            // Check boundary button click (top right, y=22)
            if (relativeX >= BUTTON_X && relativeX < BUTTON_X + BUTTON_SIZE &&
                relativeY >= BOUNDARY_BUTTON_Y && relativeY < BOUNDARY_BUTTON_Y + BUTTON_SIZE) {
                
                // Send packet to server to cycle color
                WheatNetworkChannel.sendToServer(new CycleBoundaryColorPacket());
                
                // The boundary packet carries no data, so the receiver alone picks the next
                // colour; the icon updates only once the menu reports a new name.
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f, 1.0f);
                return true;
            }
            
            // Check auto-pickup button click (top right, y=6)
            if (relativeX >= BUTTON_X && relativeX < BUTTON_X + BUTTON_SIZE &&
                relativeY >= PICKUP_BUTTON_Y && relativeY < PICKUP_BUTTON_Y + BUTTON_SIZE) {
                
                // Toggle auto-pickup state
                boolean newState = !menu.isAutoPickupWheat();
                
                // Send packet to server
                WheatNetworkChannel.sendToServer(new ToggleAutoPickupPacket(newState));
                
                // The new auto-pickup value is the inverse of the menu's current value and is sent
                // as an explicit state; nothing changes locally, so two clicks before the menu
                // updates both send the same value.
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f, 1.0f);
                return true;
            }
            
            // Check volume button click (top right, y=38)
            if (relativeX >= BUTTON_X && relativeX < BUTTON_X + BUTTON_SIZE &&
                relativeY >= VOLUME_BUTTON_Y && relativeY < VOLUME_BUTTON_Y + BUTTON_SIZE) {
                
                // Toggle mute state
                boolean newState = !menu.isSoundsMuted();
                
                // Send packet to server
                WheatNetworkChannel.sendToServer(new ToggleSoundMutePacket(newState));
                
                // As with auto-pickup, the state sent is the inverse of the menu's current mute
                // flag; the screen keeps no copy of it.
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f, 1.0f);
                return true;
            }
            
            // Check timer button click (top right, y=54)
            if (relativeX >= BUTTON_X && relativeX < BUTTON_X + BUTTON_SIZE &&
                relativeY >= TIMER_BUTTON_Y && relativeY < TIMER_BUTTON_Y + BUTTON_SIZE) {
                
                // Send toggle packet to server
                WheatNetworkChannel.sendToServer(new ToggleTimerPacket());
                
                // Like the boundary packet, the timer packet carries no state, so the next timer
                // state is chosen by the receiver.
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f, 1.0f);
                return true;
            }
        }
        // Reached for right and middle clicks and for left clicks outside the button strip, so
        // normal slot interaction keeps working.
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    /**
     * Lets the same key binding that opens this screen also close it; returning true stops the
     * superclass from handling that key as well.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Close screen if keybinding is pressed
        if (ModKeyBindings.OPEN_WHEAT_GUI.matches(keyCode, scanCode)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    
    /**
     * super.render draws the panel through renderBg, then the slots and renderLabels; the
     * hovered-slot tooltip follows, and the button tooltip is drawn last so it sits above
     * everything else.
     */
    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
        this.renderButtonTooltip(guiGraphics, mouseX, mouseY);
    }
    
    /**
     * Tests the five buttons in a fixed order and draws at most one tooltip, returning at the
     * first hit. Unlike mouseClicked, which subtracts leftPos from the mouse, these tests add
     * leftPos and topPos to the layout offsets and compare in absolute screen coordinates.
     */
    private void renderButtonTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Check info button first
        int infoButtonScreenX = this.leftPos + INFO_BUTTON_X;
        int infoButtonScreenY = this.topPos + INFO_BUTTON_Y;
        // Half-open bounds: with leftPos 100 the info button covers x 106 to 121, and x 122 is
        // already outside.
        boolean hoveringInfo = mouseX >= infoButtonScreenX && mouseX < infoButtonScreenX + BUTTON_SIZE &&
                               mouseY >= infoButtonScreenY && mouseY < infoButtonScreenY + BUTTON_SIZE;
        
        if (hoveringInfo) {
            // Build tooltip with explanation
            List<Component> tooltip = new ArrayList<>();
            // The § codes are Minecraft text formatting: §e turns the bracketed heading yellow and
            // §r resets the colour for the rest of the line.
            tooltip.add(Component.literal("§e[Wheat Storage]§r - Dedicated inventory slot for"));
            tooltip.add(Component.literal("Wheat. Has no stack cap, so add as much Wheat as"));
            tooltip.add(Component.literal("you can. Wheat can be removed at any point."));
            // Empty literals become blank lines that separate the sections of the multi-line
            // tooltip.
            tooltip.add(Component.literal(""));
            tooltip.add(Component.literal("§e[Auto-Pickup]§r - Automatically collects wheat"));
            tooltip.add(Component.literal("items into storage instead of inventory"));
            tooltip.add(Component.literal(""));
            tooltip.add(Component.literal("§e[Boundary Color]§r - Sets the visual indicator"));
            tooltip.add(Component.literal("showing the border's final closed position while"));
            tooltip.add(Component.literal("the border is open"));
            tooltip.add(Component.literal(""));
            tooltip.add(Component.literal("§e[Sounds]§r - Enables/disables border sounds"));
            tooltip.add(Component.literal(""));
            tooltip.add(Component.literal("§e[Timer]§r - OFF: no timer | LIVE: shows remaining"));
            tooltip.add(Component.literal("border time | WARNING: alerts when border is closing soon"));
            tooltip.add(Component.literal(""));
            tooltip.add(Component.literal("§e[Wheat to Ticket]§r - Convert wheat into tickets"));
            tooltip.add(Component.literal("Tickets open the border for a limited time"));
            tooltip.add(Component.literal(""));
            tooltip.add(Component.literal("All functionality can be accessed using /wheat"));
            // renderComponentTooltip draws the list with one component per line, placed at the
            // mouse position.
            guiGraphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
            return;
        }
        
        // Check boundary button (y=22)
        int boundaryButtonScreenX = this.leftPos + BUTTON_X;
        int boundaryButtonScreenY = this.topPos + BOUNDARY_BUTTON_Y;
        boolean hoveringBoundary = mouseX >= boundaryButtonScreenX && mouseX < boundaryButtonScreenX + BUTTON_SIZE &&
                                   mouseY >= boundaryButtonScreenY && mouseY < boundaryButtonScreenY + BUTTON_SIZE;
        
        if (hoveringBoundary) {
            // The name is shown exactly as the menu returns it, while the icon matches it in upper
            // case.
            String colorName = menu.getBoundaryColorName();
            Component tooltip = Component.literal("Boundary Color: " + colorName);
            guiGraphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
            return;
        }
        
        // Check auto-pickup button (y=6)
        int pickupButtonScreenX = this.leftPos + BUTTON_X;
        int pickupButtonScreenY = this.topPos + PICKUP_BUTTON_Y;
        boolean hoveringPickup = mouseX >= pickupButtonScreenX && mouseX < pickupButtonScreenX + BUTTON_SIZE &&
                                 mouseY >= pickupButtonScreenY && mouseY < pickupButtonScreenY + BUTTON_SIZE;
        
        if (hoveringPickup) {
            boolean autoPickup = menu.isAutoPickupWheat();
            String status = autoPickup ? "ON" : "OFF";
            Component tooltip = Component.literal("Auto-Pickup: " + status);
            guiGraphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
            return;
        }
        
        // Check volume button (y=38)
        int volumeButtonScreenX = this.leftPos + BUTTON_X;
        int volumeButtonScreenY = this.topPos + VOLUME_BUTTON_Y;
        boolean hoveringVolume = mouseX >= volumeButtonScreenX && mouseX < volumeButtonScreenX + BUTTON_SIZE &&
                                 mouseY >= volumeButtonScreenY && mouseY < volumeButtonScreenY + BUTTON_SIZE;
        
        if (hoveringVolume) {
            boolean muted = menu.isSoundsMuted();
            // Muted maps to OFF because the label reports whether sounds play, matching the volume
            // icon.
            String status = muted ? "OFF" : "ON";
            Component tooltip = Component.literal("Sounds: " + status);
            guiGraphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
            return;
        }
        
        // Check timer button (y=54)
        int timerButtonScreenX = this.leftPos + BUTTON_X;
        int timerButtonScreenY = this.topPos + TIMER_BUTTON_Y;
        boolean hoveringTimer = mouseX >= timerButtonScreenX && mouseX < timerButtonScreenX + BUTTON_SIZE &&
                                mouseY >= timerButtonScreenY && mouseY < timerButtonScreenY + BUTTON_SIZE;
        
        if (hoveringTimer) {
            // Same mapping as renderTimerButton: 0 is OFF, 1 is LIVE, and any other value,
            // negative ones included, is WARNING.
            int timerState = menu.getTimerState();
            String status;
            if (timerState == 0) {
                status = "OFF";
            } else if (timerState == 1) {
                status = "LIVE";
            } else { // Warning
                status = "WARNING";
            }
            Component tooltip = Component.literal("Timer: " + status);
            guiGraphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
        }
    }
    
    /**
     * Runs every client tick while the screen is open, after the superclass's own tick work.
     */
    @Override
    public void containerTick() {
        super.containerTick();
        this.menu.broadcastChanges();
    }
    
    /**
     * Draws in absolute screen coordinates; x and y repeat the superclass centering of leftPos and
     * topPos, so the buttons drawn here line up with the rectangles mouseClicked tests.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Set shader color to white with full alpha
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        // Resets the shader colour to opaque white so the textures draw untinted whatever colour
        // earlier rendering left set.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShaderTexture(0, TEXTURE);
        
        // Integer division centres the panel; for example a 427 by 240 scaled screen gives x =
        // (427 - 176) / 2 = 125 and y = (240 - 166) / 2 = 37.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        
        // Draw main GUI background
        guiGraphics.blit(TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight);
        
        // Draw boundary color button (top right, y=22)
        renderBoundaryButton(guiGraphics, x, y, mouseX, mouseY);
        
        // Draw auto-pickup button (top right, y=6)
        renderAutoPickupButton(guiGraphics, x, y, mouseX, mouseY);
        
        // Draw volume button (top right, y=38)
        renderVolumeButton(guiGraphics, x, y, mouseX, mouseY);
        
        // Draw timer button (top right, y=54)
        renderTimerButton(guiGraphics, x, y, mouseX, mouseY);
        
        // Draw info button (top left)
        renderInfoButton(guiGraphics, x, y, mouseX, mouseY);
    }
    
    /**
     * Chooses the boundary sprite from the menu's colour name and the hover state, then draws it
     * at BUTTON_X, BOUNDARY_BUTTON_Y.
     */
    private void renderBoundaryButton(GuiGraphics guiGraphics, int guiX, int guiY, int mouseX, int mouseY) {
        String colorName = menu.getBoundaryColorName();
        
        // Calculate button screen coordinates for hover detection
        int buttonScreenX = guiX + BUTTON_X;
        int buttonScreenY = guiY + BOUNDARY_BUTTON_Y;
        
        // Check if mouse is hovering over the button
        boolean isHovering = mouseX >= buttonScreenX && mouseX < buttonScreenX + BUTTON_SIZE &&
                             mouseY >= buttonScreenY && mouseY < buttonScreenY + BUTTON_SIZE;
        
        // toUpperCase makes the match case-insensitive, so "red" and "Red" both pick the red
        // sprites; any unlisted name uses the no-boundary pair.
        ResourceLocation texture = switch (colorName.toUpperCase()) {
            case "RED" -> isHovering ? BOUNDARY_RED_HOVER : BOUNDARY_RED;
            case "BLUE" -> isHovering ? BOUNDARY_BLUE_HOVER : BOUNDARY_BLUE;
            case "YELLOW" -> isHovering ? BOUNDARY_YELLOW_HOVER : BOUNDARY_YELLOW;
            case "LIME" -> isHovering ? BOUNDARY_LIME_HOVER : BOUNDARY_LIME;
            case "PINK" -> isHovering ? BOUNDARY_PINK_HOVER : BOUNDARY_PINK;
            default -> isHovering ? BOUNDARY_HIDDEN_HOVER : BOUNDARY_HIDDEN;
        };
        
        // Passing 16 as both the drawn size and the texture size maps the whole 16 by 16 sprite
        // file onto the button at 1:1, starting at texel 0, 0.
        RenderSystem.setShaderTexture(0, texture);
        guiGraphics.blit(texture, buttonScreenX, buttonScreenY, 0.0f, 0.0f, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE);
    }
    
    private void renderAutoPickupButton(GuiGraphics guiGraphics, int guiX, int guiY, int mouseX, int mouseY) {
        boolean autoPickup = menu.isAutoPickupWheat();
        
        // Calculate button screen coordinates for hover detection
        int buttonScreenX = guiX + BUTTON_X;
        int buttonScreenY = guiY + PICKUP_BUTTON_Y;
        
        // Check if mouse is hovering over the button
        boolean isHovering = mouseX >= buttonScreenX && mouseX < buttonScreenX + BUTTON_SIZE &&
                             mouseY >= buttonScreenY && mouseY < buttonScreenY + BUTTON_SIZE;
        
        ResourceLocation texture;
        if (autoPickup) {
            texture = isHovering ? PICKUP_ON_HOVER : PICKUP_ON;
        } else {
            texture = isHovering ? PICKUP_OFF_HOVER : PICKUP_OFF;
        }
        
        RenderSystem.setShaderTexture(0, texture);
        guiGraphics.blit(texture, buttonScreenX, buttonScreenY, 0.0f, 0.0f, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE);
    }
    
    private void renderVolumeButton(GuiGraphics guiGraphics, int guiX, int guiY, int mouseX, int mouseY) {
        boolean muted = menu.isSoundsMuted();
        
        // Calculate button screen coordinates for hover detection
        int buttonScreenX = guiX + BUTTON_X;
        int buttonScreenY = guiY + VOLUME_BUTTON_Y;
        
        // Check if mouse is hovering over the button
        boolean isHovering = mouseX >= buttonScreenX && mouseX < buttonScreenX + BUTTON_SIZE &&
                             mouseY >= buttonScreenY && mouseY < buttonScreenY + BUTTON_SIZE;
        
        ResourceLocation texture;
        // Muted selects the OFF sprite, the same inversion the tooltip uses.
        if (muted) {
            texture = isHovering ? VOLUME_OFF_HOVER : VOLUME_OFF;
        } else {
            texture = isHovering ? VOLUME_ON_HOVER : VOLUME_ON;
        }
        
        RenderSystem.setShaderTexture(0, texture);
        guiGraphics.blit(texture, buttonScreenX, buttonScreenY, 0.0f, 0.0f, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE);
    }
    
    private void renderTimerButton(GuiGraphics guiGraphics, int guiX, int guiY, int mouseX, int mouseY) {
        int timerState = menu.getTimerState();
        
        // Calculate button screen coordinates for hover detection
        int buttonScreenX = guiX + BUTTON_X;
        int buttonScreenY = guiY + TIMER_BUTTON_Y;
        
        // Check if mouse is hovering over the button
        boolean isHovering = mouseX >= buttonScreenX && mouseX < buttonScreenX + BUTTON_SIZE &&
                             mouseY >= buttonScreenY && mouseY < buttonScreenY + BUTTON_SIZE;
        
        // State 0 = off, state 1 = live, any other state = warning
        ResourceLocation texture;
        if (timerState == 0) {
            texture = isHovering ? TIMER_OFF_HOVER : TIMER_OFF;
        } else if (timerState == 1) {
            texture = isHovering ? TIMER_LIVE_HOVER : TIMER_LIVE;
        } else { // Warning
            texture = isHovering ? TIMER_WARNING_HOVER : TIMER_WARNING;
        }
        
        RenderSystem.setShaderTexture(0, texture);
        guiGraphics.blit(texture, buttonScreenX, buttonScreenY, 0.0f, 0.0f, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE);
    }
    
    /**
     * Its sprite depends on hover alone, since it reflects no menu state.
     */
    private void renderInfoButton(GuiGraphics guiGraphics, int guiX, int guiY, int mouseX, int mouseY) {
        // Calculate button screen coordinates for hover detection
        int buttonScreenX = guiX + INFO_BUTTON_X;
        int buttonScreenY = guiY + INFO_BUTTON_Y;
        
        // Check if mouse is hovering over the button
        boolean isHovering = mouseX >= buttonScreenX && mouseX < buttonScreenX + BUTTON_SIZE &&
                             mouseY >= buttonScreenY && mouseY < buttonScreenY + BUTTON_SIZE;
        
        ResourceLocation texture = isHovering ? INFO_BUTTON_HOVER : INFO_BUTTON;
        
        RenderSystem.setShaderTexture(0, texture);
        guiGraphics.blit(texture, buttonScreenX, buttonScreenY, 0.0f, 0.0f, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE);
    }
    
    /**
     * Runs inside the superclass's translated pose, so the text positions are offsets from the
     * panel's top-left corner like the title; the extra text all starts at x 69, on rows 22, 49
     * and 59.
     */
    @Override
    protected void renderLabels(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int textColorCode = 0xdfd5be;    // Light text
        int debtColorCode = 0xff6b6b;    // Red text for debt
        int closingColorCode = 0xff6b6b; // Red text for "Closing"
        
        // Draws the title at the centred titleLabelX set in init, plus the inventory label, before
        // the extra lines.
        super.renderLabels(guiGraphics, mouseX, mouseY);
        
        // Draw wheat total, ticket price and time remaining
        long wheatAmount = menu.getWheatAmount();
        
        // Draw "Total: X" or "Debt: X" if negative
        String wheatText = wheatAmount < 0 ? "Debt: " : "Total: ";
        // Example: -1500 gives "Debt: -1.5K", so a debt shows both the word and the minus sign,
        // while 250 gives "Total: 250".
        wheatText += formatNumber(wheatAmount); // Includes minus sign if negative
        
        // Color code: red for debt, light text otherwise
        int wheatColor = wheatAmount < 0 ? debtColorCode : textColorCode;
        
        // The final false turns off the text drop shadow.
        guiGraphics.drawString(this.font, wheatText, 69, 22, wheatColor, false);
        
        // Draw ticket price
        int ticketPrice = menu.getTicketPrice();
        // The int price widens to long for formatNumber; for example 12000 prints "Price: 12.0K".
        String priceText = "Price: " + formatNumber(ticketPrice);
        guiGraphics.drawString(this.font, priceText, 69, 49, textColorCode, false);
        
        // Draw "Time: X" or "Closing" on line 3
        long timeRemaining = menu.getTimeRemaining();
        // Closing is read from BorderRenderer's cached animation fields: an active animation whose
        // target size is smaller than its start size. An active animation that grows or keeps its
        // size does not count.
        boolean isClosing = BorderRenderer.cachedAnimationActive &&
                           BorderRenderer.cachedAnimationTargetSize < 
                           BorderRenderer.cachedAnimationStartSize;
        
        // Closing wins over the countdown; when the border is not closing and timeRemaining is
        // zero or negative, this row is left empty.
        if (isClosing) {
            // Border is currently closing
            guiGraphics.drawString(this.font, "Closing", 69, 59, closingColorCode, false);
        } else if (timeRemaining > 0) {
            // Border is open, show time remaining
            String timeText = "Time: " + formatTime(timeRemaining);
            // formatTime is only reached here with a positive value, so it never formats zero or a
            // negative count.
            guiGraphics.drawString(this.font, timeText, 69, 59, textColorCode, false);
        }
    }
    
    /**
     * For slot 0 holding an item, draws only the item icon through renderItem and skips the
     * superclass slot drawing, so no count or other overlay appears over it. An empty slot 0 and
     * every other slot use the default drawing.
     */
    @Override
    protected void renderSlot(@NotNull GuiGraphics guiGraphics, Slot slot) {
        // Render wheat slot (index 0)
        if (slot.index == 0 && slot.hasItem()) {
            int x = slot.x;
            int y = slot.y;
            ItemStack itemstack = slot.getItem();
            
            // Just render the wheat item, without the default slot decorations
            guiGraphics.renderItem(itemstack, x, y);
        } else {
            super.renderSlot(guiGraphics, slot);
        }
    }
    
    /**
     * Formats the magnitude with one decimal and a suffix, then adds a minus sign for negative
     * input. Each upper bound sits 50 below a full unit of the next suffix, so values that %.1f
     * would round up to 1000.0 move on: 999_949 prints "999.9K" while 999_950 prints "1.0M", not
     * "1000.0K".
     */
    private String formatNumber(long number) {
        // Handle negative numbers
        boolean isNegative = number < 0;
        long absNumber = Math.abs(number);
        
        // String.format uses the default locale, so on some systems the decimal separator is a
        // comma, for example "24,5K".
        String formatted;
        if (absNumber < 1000) {
            // Below 1000 the plain digits are used, so 999 stays "999".
            formatted = String.valueOf(absNumber);
        } else if (absNumber < 999_950) {
            // Thousands: 1.0K, 24.5K, 999.9K
            formatted = String.format("%.1fK", absNumber / 1000.0);
        } else if (absNumber < 999_950_000) {
            // Millions: 1.0M, 24.5M, 999.9M
            formatted = String.format("%.1fM", absNumber / 1_000_000.0);
        } else if (absNumber < 999_950_000_000L) {
            // Billions: 1.0B, 24.5B, 999.9B
            formatted = String.format("%.1fB", absNumber / 1_000_000_000.0);
        } else {
            // Trillions: 1.0T, 24.5T, etc
            formatted = String.format("%.1fT", absNumber / 1_000_000_000_000.0);
        }
        
        // Add negative sign if needed
        return isNegative ? "-" + formatted : formatted;
    }
    
    /**
     * Formats a count of seconds using at most two units, and drops the smaller unit from 100
     * hours on.
     */
    private String formatTime(long seconds) {
        // Examples: 59 gives "59s"; 125 is 2 minutes and 5 seconds, giving "2m 5s".
        if (seconds < 60) {
            // Less than 1 minute: show seconds
            return seconds + "s";
        } else if (seconds < 3600) {
            // Less than 1 hour: show minutes + seconds
            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;
            return minutes + "m " + remainingSeconds + "s";
        } else {
            // 1 hour or more: show hours + minutes
            long hours = seconds / 3600;
            // Example: 3725 seconds is 1 hour, and (3725 % 3600) / 60 = 2 minutes, giving "1h 2m";
            // 360000 seconds is exactly 100 hours and gives "100h" with the minutes dropped.
            if (hours >= 100) {
                // 100+ hours: show hours
                return hours + "h";
            } else {
                // Under 100 hours: show hours + minutes
                long minutes = (seconds % 3600) / 60;
                // Leftover seconds are truncated, not rounded, so 3659 seconds still shows "1h
                // 0m".
                return hours + "h " + minutes + "m";
            }
        }
    }
}
