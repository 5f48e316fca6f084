// Stand-in for Minecraft: the registry lookup handed to NBT (de)serializers; nothing is looked up here.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
