// Stand-in for Minecraft: a level on the server, which ticks its entities and posts NeoForge's level events.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final RandomSource random = RandomSource.create();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /**
     * Fixed here; Minecraft reads the spawn point from the level's saved data, which
     * /setworldspawn changes.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, GROUND_TOP + 1, 0); }
    public float getSharedSpawnAngle() { return 0.0f; }

    @Override
    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Only posts the event; Minecraft also calls neighborChanged on the six adjacent blocks.
        NeoForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, getBlockState(pos)));
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        return super.addFreshEntity(entity);
    }

    /** One tick: random block ticks, as three a 16-block section a tick give; every entity; items touching a player are picked up. */
    public void tick() {
        for (Map.Entry<BlockPos, BlockState> block : new ArrayList<>(blocks.entrySet())) {
            if (block.getValue().getBlock().isRandomlyTicking(block.getValue()) && random.nextInt(4096) < 3) block.getValue().randomTick(this, block.getKey(), random);
        }
        List<Entity> entities = getAllEntities();
        for (Entity entity : entities) {
            if (!entity.isRemoved()) entity.tick();
        }
        for (Entity entity : entities) {
            if (!(entity instanceof ItemEntity item) || item.isRemoved()) continue;
            for (Entity other : entities) {
                if (other instanceof Player player && !player.isDeadOrDying() && !player.isSpectator() && player.distanceToSqr(item.getX(), item.getY(), item.getZ()) <= 2.0) {
                    item.playerTouch(player);
                }
            }
        }
    }
}
