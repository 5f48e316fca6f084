// Stand-in for Minecraft: one score, read and set.
package net.minecraft.world.scores;

public interface ScoreAccess {
    int get();
    void set(int value);
}
