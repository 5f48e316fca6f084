// Stand-in for Minecraft: what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: items are not used up. */
    public boolean instabuild;
    public boolean invulnerable;
}
