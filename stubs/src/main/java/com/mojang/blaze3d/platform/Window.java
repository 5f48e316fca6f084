// Stand-in for blaze3d: the game window; its GUI-scaled size is fixed here.
package com.mojang.blaze3d.platform;

public final class Window {
    /**
     * Always 480 by 270 here, unlike Minecraft, where it follows the window and GUI scale.
     */
    public int getGuiScaledWidth() { return 480; }
    public int getGuiScaledHeight() { return 270; }
}
