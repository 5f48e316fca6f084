// Stand-in for Minecraft: chat colours; text is printed plain, so a colour only travels with the component.
package net.minecraft;

public enum ChatFormatting { WHITE, YELLOW, GREEN, RED, GOLD, GRAY }
