// Stand-in for Minecraft: draws GUI: here each text, tooltip, item and image drawn is recorded as a line instead of pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();
    private int offsetX, offsetY;

    /** Moves what follows, as the pose translation does. */
    public void setOffset(int x, int y) { offsetX = x; offsetY = y; }
    public List<String> getDrawn() { return drawn; }

    /**
     * This stub ignores dropShadow and records the colour without its alpha byte; Minecraft draws
     * a shadow when dropShadow is true.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(String.format("text \"%s\" at %d %d colour #%06x", text, x + offsetX, y + offsetY, color & 0xFFFFFF));
        return x + font.width(text);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        // Neither the mouse position nor the offset is recorded for tooltips, though Minecraft
        // draws them near the mouse.
        drawn.add("tooltip \"" + text.getString() + "\"");
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        drawn.add("tooltip " + lines.size() + " lines:");
        for (Component line : lines) drawn.add("  " + line.getString());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add("item " + stack + " at " + (x + offsetX) + " " + (y + offsetY));
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        drawn.add("image " + texture.getPath() + " at " + (x + offsetX) + " " + (y + offsetY));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        drawn.add("image " + texture.getPath() + " at " + (x + offsetX) + " " + (y + offsetY));
    }
}
