/*
 * Keeps one saved-data record per player in the overworld's data storage. The record holds a copy
 * of the player's border capability and a flag that is set once that state has been stored. get
 * finds or creates the record, and save and load convert it to and from NBT. The static helpers
 * copy state between the record and the player's attached capability by serializing one side and
 * deserializing into the other.
 */
package net.garbemex.wallsofwheat.data;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;

public class PlayerBorderData extends SavedData {
    private static final String DATA_PREFIX = "wallsofwheat_border_";

    // 存储玩家的边界配置状态
    private boolean configured = false;

    // 使用 PlayerBorderCapability 来管理边界数据
    private final PlayerBorderCapability capability = new PlayerBorderCapability();

    public PlayerBorderData() {
        super();
    }


    public CompoundTag save(CompoundTag tag,  HolderLookup.Provider registryLookup) {
        // 保存 Capability 数据
        tag.put("BorderData", capability.serializeNBT());
        tag.putBoolean("Configured", configured);
        return tag;
    }

    /**
     * Each key is optional: a tag missing BorderData keeps an empty capability, and one missing
     * Configured keeps the flag false.
     */
    public static PlayerBorderData load(CompoundTag tag,  HolderLookup.Provider registryLookup) {
        PlayerBorderData data = new PlayerBorderData();

        if (tag.contains("BorderData")) {
            data.capability.deserializeNBT(tag.getCompound("BorderData"));
        }

        if (tag.contains("Configured")) {
            data.configured = tag.getBoolean("Configured");
        }

        return data;
    }

    public static PlayerBorderData get(ServerLevel level, UUID playerUUID) {
        // Reading the overworld's storage gives one record per player whichever dimension they are
        // in; the passed level is used only if the server has no overworld.
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) {
            overworld = level; // 后备方案
        }
        DimensionDataStorage storage = overworld.getDataStorage();
        // For UUID 123e4567-e89b-12d3-a456-426614174000 the name is
        // wallsofwheat_border_123e4567e89b12d3a456426614174000.
        String dataName = DATA_PREFIX + playerUUID.toString().replace("-", "");

        // Returns the record already held or found on disk under that name, otherwise a new empty,
        // unconfigured one.
        return storage.computeIfAbsent(
                new SavedData.Factory<>(
                        PlayerBorderData::new,
                        PlayerBorderData::load,
                        null
                ),
                dataName
        );
    }

    /**
     * 从 SavedData 加载数据到玩家的 Capability
     * 仅在玩家数据已配置时加载
     */
    public static boolean loadIntoCapability(ServerPlayer player) {
        PlayerBorderData data = get(player.serverLevel(), player.getUUID());
        // An unconfigured record leaves the player's capability as it is and reports false.
        if (data.configured) {
            PlayerBorderCapability cap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            // 将保存的数据反序列化到 Capability
            cap.deserializeNBT(data.capability.serializeNBT());
        }
        return data.configured;
    }

    /**
     * 从玩家的 Capability 保存数据到 SavedData
     */
    public static void saveFromCapability(ServerPlayer player) {
        PlayerBorderData data = get(player.serverLevel(), player.getUUID());
        PlayerBorderCapability cap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
        // 从 Capability 序列化数据到保存数据
        data.capability.deserializeNBT(cap.serializeNBT());
        // Setting the flag lets later loadIntoCapability calls apply this state; setDirty makes
        // the storage write the record on its next save.
        data.configured = true;
        data.setDirty();
    }
}
