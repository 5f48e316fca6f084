/*
 * Declares the mod's one key mapping, bound to H by default, and the translation key of the
 * controls category that lists it.
 */
package net.garbemex.wallsofwheat.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public class ModKeyBindings {

    public static final String KEY_CATEGORY = "key.categories.wallsofwheat";

    public static final KeyMapping OPEN_WHEAT_GUI = new KeyMapping(
            "key.wallsofwheat.open_wheat_gui",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_H,
            KEY_CATEGORY
    );

}
