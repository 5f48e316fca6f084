// Stand-in for Minecraft: a dimension with its blocks (kept in a map, air elsewhere, flat ground in the overworld) and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "the_end"));
    /** The overworld's ground: solid blocks up to this height, so players stand at y = 64. */
    public static final int GROUND_TOP = 63;
    public static final int MIN_Y = -64;

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public DamageSources damageSources() { return damageSources; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        if (dimension == OVERWORLD && pos.getY() <= GROUND_TOP && pos.getY() >= MIN_Y) {
            return (pos.getY() == GROUND_TOP ? Blocks.GRASS_BLOCK : Blocks.DIRT).defaultBlockState();
        }
        return Blocks.AIR.defaultBlockState();
    }

    /** Flags: 1 notifies the neighbours, 2 sends the change to clients. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // No build-height check here, where Minecraft returns false; flag 2 is ignored.
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        blocks.put(pos, state);
        if ((flags & 1) != 0) updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    /** The block at pos has changed; on the server this posts NeoForge's neighbour-notify event. */
    public void updateNeighborsAt(BlockPos pos, Block block) {}

    /** The height an entity at x, y, z would land on, or MIN_Y when nothing solid is below. */
    public double groundBelow(double x, double y, double z) {
        BlockPos pos = BlockPos.containing(x, Math.ceil(y) - 1, z);
        for (int by = pos.getY(); by >= MIN_Y; by--) {
            if (getBlockState(new BlockPos(pos.getX(), by, pos.getZ())).isSolidRender(this, pos)) return by + 1;
        }
        return MIN_Y;
    }

    public List<Entity> getAllEntities() { return new ArrayList<>(entities); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Tests the entity's position only; Minecraft tests its bounding box against the box.
            if (type.isInstance(entity) && box.contains(entity.getX(), entity.getY(), entity.getZ())) found.add(type.cast(entity));
        }
        return found;
    }

    /** Adds an entity; on the server this posts NeoForge's join event. */
    public boolean addFreshEntity(Entity entity) {
        addEntityQuietly(entity);
        return true;
    }

    public void addEntityQuietly(Entity entity) {
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** Plays a sound at a position to the players of this level but the one given. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (Entity entity : getAllEntities()) {
            // Every other player in the level hears it here; Minecraft limits it to those within
            // range of the volume.
            if (entity instanceof Player player && player != except) {
                player.show(String.format(java.util.Locale.ROOT, "sound %s at %.1f %.1f %.1f", sound, x, y, z));
            }
        }
    }
}
