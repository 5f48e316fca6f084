/*
 * Stores each player's border data as one NBT file in the world's player data directory. The
 * file's root compound has dimension ids as keys and that dimension's data as values. Every read
 * and write goes to disk directly, with no caching. Each method catches its exceptions and prints
 * them, then returns an empty compound or does nothing further.
 */
package net.garbemex.wallsofwheat.data;

import java.io.File;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * 静态工具类用于管理玩家边界数据
 * 数据存储在 playerdata 目录下，文件名为玩家 UUID 加 _borders.dat
 */
public class PlayerBorderDataManager {
    /**
     * Creates the directory if it is missing before building the path; unlike PlayerBorderData's
     * storage name, the UUID keeps its dashes, e.g.
     * 123e4567-e89b-12d3-a456-426614174000_borders.dat.
     */
    private static File getBorderDataFile(ServerLevel level, UUID playerUUID) {
        Path worldPath = level.getServer().getWorldPath(LevelResource.PLAYER_DATA_DIR);
        File playerDataDir = worldPath.toFile();
        if (!playerDataDir.exists()) {
            playerDataDir.mkdirs();
        }
        return new File(playerDataDir, playerUUID + "_borders.dat");
    }

    /**
     * Returns the whole root compound, or a new empty one when the file is absent or cannot be
     * read.
     */
    public static CompoundTag getAllDimensionData(ServerLevel level, UUID playerUUID) {
        try {
            File borderFile = getBorderDataFile(level, playerUUID);
            if (borderFile.exists()) {
                return NbtIo.read(borderFile.toPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CompoundTag();
    }

    public static CompoundTag getBorderData(ServerLevel level, UUID playerUUID, ResourceKey<Level> dimension) {
        try {
            CompoundTag allData = getAllDimensionData(level, playerUUID);
            // The key is the dimension's full id, such as minecraft:the_nether.
            String dimensionKey = dimension.location().toString();
            // Only a compound tag counts; an entry of another type is treated as absent.
            if (allData.contains(dimensionKey, Tag.TAG_COMPOUND)) {
                return allData.getCompound(dimensionKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CompoundTag();
    }

    public static void setBorderData(ServerLevel level, UUID playerUUID, ResourceKey<Level> dimension, CompoundTag data) {
        try {
            File borderFile = getBorderDataFile(level, playerUUID);
            // Read-modify-write of the whole file keeps other dimensions' entries; it is not
            // atomic across concurrent callers. A file that can't be read is left as it is.
            CompoundTag allData = borderFile.exists() ? NbtIo.read(borderFile.toPath()) : new CompoundTag();
            String dimensionKey = dimension.location().toString();
            // put replaces any earlier entry for this dimension.
            allData.put(dimensionKey, data.copy());
            NbtIo.write(allData, borderFile.toPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the file with the given compound, so any dimension absent from it is dropped.
     */
    public static void saveAllDimensionData(ServerLevel level, UUID playerUUID, CompoundTag allDimensionData) {
        try {
            File borderFile = getBorderDataFile(level, playerUUID);
            NbtIo.write(allDimensionData, borderFile.toPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
