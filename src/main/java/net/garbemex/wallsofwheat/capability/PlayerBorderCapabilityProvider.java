/*
 * Attaches one border capability instance to a player through Forge's capability system and saves
 * it with the entity. Lookups for the border key get a lazy handle to that instance, and any other
 * key gets an empty result. Saving and loading are passed straight to the capability's own NBT
 * methods.
 */
package net.garbemex.wallsofwheat.capability;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;

public class PlayerBorderCapabilityProvider implements ICapabilitySerializable<CompoundTag>
{
    private final PlayerBorderCapability capability = new PlayerBorderCapability();
    /**
     * The handle always yields the instance created above, so every caller shares and changes the
     * same state.
     */
    private final LazyOptional<PlayerBorderCapability> lazyOptional = LazyOptional.of(() -> capability);
    private final Player player;

    public PlayerBorderCapabilityProvider(Player player)
    {
        this.player = player;
    }

    public PlayerBorderCapabilityProvider()
    {
        this(null);
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, Direction side)
    {
        // The key is matched by identity, and cast only retypes the handle.
        if(cap == BorderCapabilities.PLAYER_BORDER_CAPABILITY)
            return lazyOptional.cast();
        return LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registryAccess) {
        // The registry lookup goes unused, because the capability builds its own tag.
        return capability.serializeNBT();
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registryAccess, CompoundTag nbt) {
        capability.deserializeNBT(nbt);
    }
}
