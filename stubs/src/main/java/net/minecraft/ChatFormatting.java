// Stand-in for Minecraft: chat colours; text is printed plain, so the colour is dropped.
package net.minecraft;

public enum ChatFormatting { WHITE }
