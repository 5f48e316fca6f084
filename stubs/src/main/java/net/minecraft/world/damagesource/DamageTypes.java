// Stand-in for Minecraft: the damage type keys used here.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "damage_type"));
    ResourceKey<DamageType> FALL = ResourceKey.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "fall"));
    ResourceKey<DamageType> GENERIC = ResourceKey.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "generic"));
    ResourceKey<DamageType> GENERIC_KILL = ResourceKey.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "generic_kill"));
}
