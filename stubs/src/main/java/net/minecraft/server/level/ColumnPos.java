// Stand-in for Minecraft: an x/z column.
package net.minecraft.server.level;

public record ColumnPos(int x, int z) {}
