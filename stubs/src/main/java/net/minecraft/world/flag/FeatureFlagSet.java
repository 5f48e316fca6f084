// Stand-in for Minecraft: the enabled feature flags; everything is enabled here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {}
