// Stand-in for blaze3d: key codes.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_H = 72;
    public static final int KEY_ESCAPE = 256;

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
