// Stand-in for Minecraft: makes the damage sources of a level.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource generic() { return new DamageSource(DamageTypes.GENERIC); }
    public DamageSource fall() { return new DamageSource(DamageTypes.FALL); }
    public DamageSource genericKill() { return new DamageSource(DamageTypes.GENERIC_KILL); }
}
