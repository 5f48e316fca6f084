// Stand-in for Minecraft: the players on the server; joining, leaving, saving to playerdata/<uuid>.dat and respawning.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getName().getString().equalsIgnoreCase(name)) return player;
        return null;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) if (player.getUUID().equals(uuid)) return player;
        return null;
    }

    private Path playerFile(UUID uuid) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(uuid + ".dat");
    }

    /** A player joins: loaded from their file, placed, the local client joined when it has none yet, logged in. */
    public ServerPlayer placeNewPlayer(String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        player.setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        load(player);
        // The first player to join gets level 4 and each later one 0; Minecraft takes permission
        // levels from the ops list.
        player.setPermissionLevel(players.isEmpty() ? 4 : 0);
        players.add(player);
        player.serverLevel().addEntityQuietly(player);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) mc.joinWorld(player);
        // Printed to the console only; Minecraft broadcasts a join message to every player.
        System.out.println(name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player leaves: logged out, saved, removed; the local client leaves the world with them. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.closeContainer();
        save(player);
        players.remove(player);
        player.level().removeEntity(player);
        if (player.connection.isLocal()) Minecraft.getInstance().leaveWorld();
        System.out.println(player.getName().getString() + " left the game");
    }

    public void removeAll() {
        for (ServerPlayer player : new ArrayList<>(players)) remove(player);
    }

    public void saveAll() {
        for (ServerPlayer player : players) save(player);
    }

    private void save(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.SaveToFile(player));
        // Only these fields are written; Minecraft saves the player's full entity data, which also
        // holds armour, experience and effects.
        CompoundTag tag = new CompoundTag();
        tag.putString("Dimension", player.level().dimension().location().toString());
        tag.putDouble("X", player.getX());
        tag.putDouble("Y", player.getY());
        tag.putDouble("Z", player.getZ());
        tag.putFloat("Health", player.getHealth());
        tag.putString("GameType", player.getGameMode().getName());
        if (player.getRespawnPosition() != null) {
            tag.putString("SpawnDimension", player.getRespawnDimension().location().toString());
            tag.putInt("SpawnX", player.getRespawnPosition().getX());
            tag.putInt("SpawnY", player.getRespawnPosition().getY());
            tag.putInt("SpawnZ", player.getRespawnPosition().getZ());
            tag.putFloat("SpawnAngle", player.getRespawnAngle());
        }
        ListTag items = new ListTag();
        for (int slot = 0; slot < player.getInventory().items.size(); slot++) {
            ItemStack stack = player.getInventory().items.get(slot);
            if (stack.isEmpty()) continue;
            CompoundTag item = new CompoundTag();
            item.putInt("Slot", slot);
            item.putString("id", stack.getItem().toString());
            item.putInt("count", stack.getCount());
            CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            if (data != CustomData.EMPTY) item.put("custom_data", data.copyTag());
            items.add(item);
        }
        tag.put("Inventory", items);
        tag.put("NeoForgeData", player.getPersistentData().copy());
        try {
            NbtIo.write(tag, playerFile(player.getUUID()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(ServerPlayer player) {
        Path file = playerFile(player.getUUID());
        if (Files.exists(file)) {
            try {
                CompoundTag tag = NbtIo.read(file);
                ServerLevel level = server.getLevel(dimension(tag.getString("Dimension")));
                if (level != null) player.setLevel(level);
                player.setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
                player.setHealth(tag.getFloat("Health"));
                GameType type = GameType.byName(tag.getString("GameType"));
                if (type != null && type != GameType.SURVIVAL) player.setGameMode(type);
                if (tag.contains("SpawnX")) {
                    player.setRespawnPosition(dimension(tag.getString("SpawnDimension")),
                        new BlockPos(tag.getInt("SpawnX"), tag.getInt("SpawnY"), tag.getInt("SpawnZ")), tag.getFloat("SpawnAngle"), true, false);
                }
                ListTag items = tag.getList("Inventory", 10);
                for (int i = 0; i < items.size(); i++) {
                    CompoundTag item = items.getCompound(i);
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item.getString("id"))), item.getInt("count"));
                    if (item.contains("custom_data")) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(item.getCompound("custom_data")));
                    player.getInventory().items.set(item.getInt("Slot"), stack);
                }
                player.setPersistentData(tag.getCompound("NeoForgeData"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.LoadFromFile(player));
    }

    private ResourceKey<Level> dimension(String id) {
        for (ServerLevel level : server.getAllLevels()) if (level.dimension().location().toString().equals(id)) return level.dimension();
        return Level.OVERWORLD;
    }

    /** The local client's view changes level with the player. */
    public void onDimensionChanged(ServerPlayer player) {
        if (player.connection.isLocal()) Minecraft.getInstance().respawn(player);
    }

    /** A dead player comes back as a new entity at their respawn point, or the world spawn. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), old.getName().getString());
        player.setUUID(old.getUUID());
        player.restoreFrom(old);
        ServerLevel level = server.overworld();
        BlockPos pos = level.getSharedSpawnPos();
        // The stored point is used without checking for a bed or anchor there; Minecraft checks
        // the block and falls back to the world spawn when it is gone.
        if (old.getRespawnPosition() != null && server.getLevel(old.getRespawnDimension()) != null) {
            level = server.getLevel(old.getRespawnDimension());
            pos = old.getRespawnPosition();
        }
        player.setLevel(level);
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        old.discard();
        players.set(players.indexOf(old), player);
        level.addEntityQuietly(player);
        if (player.connection.isLocal()) Minecraft.getInstance().respawn(player);
        player.show(String.format(java.util.Locale.ROOT, "respawned at %.1f %.1f %.1f in %s", player.getX(), player.getY(), player.getZ(), level.dimension().location()));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
}
