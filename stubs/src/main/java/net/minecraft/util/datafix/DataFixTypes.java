// Stand-in for Minecraft: the data-fixer type of saved data; nothing is upgraded here.
package net.minecraft.util.datafix;

public enum DataFixTypes { SAVED_DATA_COMMAND_STORAGE }
