package net.garbemex.wallsofwheat.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.storage.LevelResource;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults;
import net.garbemex.wallsofwheat.network.WowNetwork;

/**
 * Reads and writes a per-world JSON file under the world's "config" folder and pushes its values
 * into WorldBorderDefaults. All state is static; the loaded flag is reset when a server stops, so
 * the next world started in the same process loads its own file.
 */
public class WorldConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FOLDER = "config";
    private static final String CONFIG_FILE = "walls-of-wheat.json";

    // In-memory cache of loaded configs (per dimension)
    private static Map<String, DimensionConfig> configCache = new HashMap<>();
    /**
     * Set only after a load or create finishes without an IOException, so a failed attempt is
     * retried on the next call. A parse error inside loadConfig is caught there, so it still
     * counts as loaded.
     */
    private static boolean hasLoadedConfig = false;

    /**
     * Configuration for a single dimension
     */
    public static class DimensionConfig {
        /**
         * These field defaults also fill any key a file entry omits, because Gson leaves unset
         * fields at their initializer values.
         */
        public double size = 30.0;
        public double openSpeed = 20000000.0;
        public double closeSpeed = 15.0;
        public double centerX = 0.0;
        public double centerZ = 0.0;
        public boolean enabled = false;
        public int damage = 0;
        public double damageBuffer = 5.0;
        /**
         * Parsed case-insensitively by parsePenaltyType. Any unknown text falls back to DAMAGE
         * rather than failing.
         */
        public String penalty = "damage";
        public double maxSize = WorldBorder.MAX_SIZE;
        public long expansionDuration = 600;
        public boolean accelerateEnabled = true;
        public int accelerateRange = 100;
        public double openAccelerateMultiplier = 1.0;
        public double itemMagnetDistance = 0.0;
        public boolean itemDespawnEnabled = true;
    }

    /**
     * Configuration for a player's borders
     */
    public static class PlayerBorderConfig {
        /**
         * A literal player name or "all". Entries starting with "@" are skipped when applying and
         * refused when saving.
         */
        public String playerSelector; // Player name or "all"
        public Map<String, DimensionConfig> dimensions = new HashMap<>();
    }

    /**
     * Root configuration file structure
     */
    public static class ConfigFile {
        /**
         * Written as 1 in new files, but nothing here reads it back.
         */
        public int configVersion = 1;
        public int initialWheatTicketPrice = 64;
        public String priceFormulaString = "current * 2";
        public boolean wheatDecayEnabled = false;
        public List<PlayerBorderConfig> playerBorders = new ArrayList<>();
    }

    /**
     * Get the configs directory path
     */
    public static Path getConfigPath(ServerLevel world) {
        return world.getServer().getWorldPath(LevelResource.ROOT).resolve(CONFIG_FOLDER);
    }

    /**
     * Get the config file path
     */
    public static Path getConfigFile(ServerLevel world) {
        return getConfigPath(world).resolve(CONFIG_FILE);
    }

    /**
     * Load config from file or create default if missing.
     * Only loads once until the loaded flag is reset.
     */
    public static void loadOrCreateConfig(ServerLevel world) {
        // The flag makes later calls no-ops until resetLoadedConfig runs (on reload or server
        // stop).
        if (hasLoadedConfig) {
            return; // Already loaded
        }

        Path configPath = getConfigPath(world);
        Path configFile = getConfigFile(world);

        try {
            // Create config directory if it doesn't exist
            if (!Files.exists(configPath)) {
                Files.createDirectories(configPath);
            }

            // A new file is only written, not applied, so WorldBorderDefaults keeps its own values
            // on first run until the next load.
            if (Files.exists(configFile)) {
                // Config file exists - load defaults
                loadConfig(configFile, world);
            } else {
                // Config file doesn't exist - create default
                createDefaultConfig(configFile, world);
            }

            hasLoadedConfig = true;
        } catch (IOException e) {
            System.err.println("Error loading Walls of Wheat config: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Load config from existing file
     */
    private static void loadConfig(Path configFile, ServerLevel world) throws IOException {
        String content = Files.readString(configFile, StandardCharsets.UTF_8);

        try {
            // A null result, as from an empty file, skips all applying without raising an error.
            JsonObject jsonObject = GSON.fromJson(content, JsonObject.class);

            if (jsonObject != null) {
                // Get or create WorldBorderDefaults for this world
                WorldBorderDefaults defaults = WorldBorderDefaults.get(world);

                // Load global settings
                if (jsonObject.has("initialWheatTicketPrice")) {
                    int initialPrice = jsonObject.get("initialWheatTicketPrice").getAsInt();
                    defaults.setInitialWheatTicketPrice(initialPrice);
                }

                if (jsonObject.has("priceFormulaString")) {
                    String formulaString = jsonObject.get("priceFormulaString").getAsString();
                    defaults.setPriceFormulaString(formulaString);
                }

                if (jsonObject.has("wheatDecayEnabled")) {
                    boolean wheatDecayEnabled = jsonObject.get("wheatDecayEnabled").getAsBoolean();
                    defaults.setWheatDecayEnabled(wheatDecayEnabled);
                }

                // Load playerBorders entries
                if (jsonObject.has("playerBorders")) {
                    JsonArray playerBordersArray = jsonObject.getAsJsonArray("playerBorders");
                    // Only "all" entries give the world defaults; named entries are applied to their
                    // player at login. For a dimension named in several "all" entries, the last wins.
                    for (JsonElement element : playerBordersArray) {
                        JsonObject playerConfig = element.getAsJsonObject();
                        PlayerBorderConfig config = new PlayerBorderConfig();
                        // An entry without a selector is treated as "all" here.
                        // applyConfigToPlayer instead skips such entries.
                        config.playerSelector = playerConfig.has("playerSelector")
                            ? playerConfig.get("playerSelector").getAsString()
                            : "all";

                        if (playerConfig.has("dimensions")) {
                            JsonObject dimensionsObj = playerConfig.getAsJsonObject("dimensions");
                            for (String dimensionName : dimensionsObj.keySet()) {
                                JsonObject dimConfigObj = dimensionsObj.getAsJsonObject(dimensionName);
                                // Keys missing from the object keep the DimensionConfig field
                                // defaults, so a partial entry resets unlisted values to those
                                // defaults, not to the previous ones.
                                DimensionConfig dimConfig = GSON.fromJson(dimConfigObj, DimensionConfig.class);
                                config.dimensions.put(dimensionName, dimConfig);
                            }
                        }

                        // A bad element (not an object, wrong type) throws, is caught below, and
                        // stops the rest of the array. Entries applied before it stay applied.
                        if (config.playerSelector.equals("all")) {
                            applyPlayerConfig(config, WorldBorderDefaults.get(world), null);
                        }
                    }
                }

                // Mark defaults as dirty to save changes
                defaults.setDirty();


            }
        } catch (Exception e) {
            System.err.println("Error parsing Walls of Wheat config: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Apply a configuration entry to the given defaults, and from them to the player's border when
     * one is given
     */
    private static void applyPlayerConfig(PlayerBorderConfig playerConfig, WorldBorderDefaults defaults, PlayerBorderCapability capability) {
        for (Map.Entry<String, DimensionConfig> entry : playerConfig.dimensions.entrySet()) {
            String dimensionName = entry.getKey();
            DimensionConfig dimConfig = entry.getValue();

            // Map dimension names to ResourceKeys
            ResourceKey<Level> dimension = parseDimensionName(dimensionName);

            // Dimension names outside the known aliases are ignored without a warning.
            if (dimension != null) {
                applyDimensionConfig(defaults, dimension, dimConfig);
                if (capability != null) {
                    defaults.applyToPlayer(capability, dimension);
                }
            }
        }
    }

    /**
     * Apply a single dimension config to world defaults
     */
    private static void applyDimensionConfig(WorldBorderDefaults defaults, ResourceKey<Level> dimension, DimensionConfig config) {
        // Every field is overwritten, so a dimension listed in the file fully replaces the earlier
        // defaults for that dimension.
        WorldBorderDefaults.DimensionDefaults dimDefaults = defaults.getDefaultsForDimension(dimension);

        dimDefaults.defaultSize = config.size;
        dimDefaults.defaultOpenSpeed = config.openSpeed;
        dimDefaults.defaultCloseSpeed = config.closeSpeed;
        dimDefaults.defaultCenterX = config.centerX;
        dimDefaults.defaultCenterZ = config.centerZ;
        dimDefaults.defaultEnabled = config.enabled;
        dimDefaults.defaultDamage = config.damage;
        dimDefaults.defaultDamageBuffer = config.damageBuffer;
        dimDefaults.defaultPenaltyType = parsePenaltyType(config.penalty);

        dimDefaults.defaultMaxSize = config.maxSize;
        dimDefaults.defaultExpansionDuration = config.expansionDuration;
        dimDefaults.defaultAccelerateEnabled = config.accelerateEnabled;
        dimDefaults.defaultAccelerateRange = config.accelerateRange;
        dimDefaults.defaultOpenAccelerateMultiplier = config.openAccelerateMultiplier;
        dimDefaults.defaultItemMagnetDistance = config.itemMagnetDistance;
        dimDefaults.defaultItemDespawnEnabled = config.itemDespawnEnabled;

        defaults.setDirty();
    }

    /**
     * Parse dimension name to ResourceKey
     */
    private static ResourceKey<Level> parseDimensionName(String dimensionName) {
        // Accepts short and "the_" names in any case. getDimensionNameForConfig always writes the
        // short form, which maps back here.
        return switch (dimensionName.toLowerCase()) {
            case "overworld" -> Level.OVERWORLD;
            case "nether", "the_nether" -> Level.NETHER;
            case "end", "the_end" -> Level.END;
            default -> null;
        };
    }

    /**
     * Parse penalty type from string
     */
    private static WorldBorderDefaults.PenaltyType parsePenaltyType(String penalty) {
        // Throws NullPointerException if the file sets "penalty" to null, because Gson then stores
        // null over the "damage" default.
        return switch (penalty.toLowerCase()) {
            case "spawn_point" -> WorldBorderDefaults.PenaltyType.SPAWN_POINT;
            case "world_spawn" -> WorldBorderDefaults.PenaltyType.WORLD_SPAWN;
            case "nudge" -> WorldBorderDefaults.PenaltyType.NUDGE;
            case "shove" -> WorldBorderDefaults.PenaltyType.SHOVE;
            default -> WorldBorderDefaults.PenaltyType.DAMAGE;
        };
    }

    /**
     * Create a new default config file
     */
    private static void createDefaultConfig(Path configFile, ServerLevel world) throws IOException {
        // Create config with default values
        StringBuilder json = new StringBuilder();
        // Built by hand rather than through GSON. The key order and values must match the
        // DimensionConfig fields so that a round trip through loadConfig gives the same defaults.
        json.append("{\n");
        json.append("  \"configVersion\": 1,\n");
        json.append("  \"initialWheatTicketPrice\": 64,\n");
        json.append("  \"priceFormulaString\": \"current * 2\",\n");
        json.append("  \"wheatDecayEnabled\": false,\n");
        json.append("  \"playerBorders\": [\n");
        json.append("    {\n");
        json.append("      \"playerSelector\": \"all\",\n");
        json.append("      \"dimensions\": {\n");
        json.append("        \"overworld\": {\n");
        appendDimensionConfigJson(json, new DimensionConfig());
        json.append("        },\n");
        json.append("        \"nether\": {\n");
        appendDimensionConfigJson(json, new DimensionConfig());
        json.append("        },\n");
        json.append("        \"end\": {\n");
        appendDimensionConfigJson(json, new DimensionConfig());
        json.append("        }\n");
        json.append("      }\n");
        json.append("    }\n");
        json.append("  ]\n");
        json.append("}\n");

        String jsonContent = json.toString();
        // Creates the parent again so this method also works when called without
        // loadOrCreateConfig having created the folder.
        Files.createDirectories(configFile.getParent());
        Files.writeString(configFile, jsonContent, StandardCharsets.UTF_8);

    }

    /**
     * Append dimension config fields to JSON string builder
     */
    private static void appendDimensionConfigJson(StringBuilder json, DimensionConfig config) {
        // Doubles print through Java's toString. For example, 59999968.0 is written as
        // 5.9999968E7, which is still valid JSON and reads back as the same value.
        json.append("          \"size\": ").append(config.size).append(",\n");
        json.append("          \"openSpeed\": ").append(config.openSpeed).append(",\n");
        json.append("          \"closeSpeed\": ").append(config.closeSpeed).append(",\n");
        json.append("          \"centerX\": ").append(config.centerX).append(",\n");
        json.append("          \"centerZ\": ").append(config.centerZ).append(",\n");
        json.append("          \"enabled\": ").append(config.enabled).append(",\n");
        json.append("          \"damage\": ").append(config.damage).append(",\n");
        json.append("          \"damageBuffer\": ").append(config.damageBuffer).append(",\n");
        json.append("          \"penalty\": \"").append(config.penalty).append("\",\n");
        json.append("          \"maxSize\": ").append(config.maxSize).append(",\n");
        json.append("          \"expansionDuration\": ").append(config.expansionDuration).append(",\n");
        json.append("          \"accelerateEnabled\": ").append(config.accelerateEnabled).append(",\n");
        json.append("          \"accelerateRange\": ").append(config.accelerateRange).append(",\n");
        json.append("          \"openAccelerateMultiplier\": ").append(config.openAccelerateMultiplier).append(",\n");
        json.append("          \"itemMagnetDistance\": ").append(config.itemMagnetDistance).append(",\n");
        // The last field has no trailing comma, so any field added after it must move the comma
        // along.
        json.append("          \"itemDespawnEnabled\": ").append(config.itemDespawnEnabled).append("\n");
    }

    /**
     * Add helpful comments to the JSON config
     */
    private static String addCommentsToJson(String json) {
        // For now, just return the JSON as-is
        return json;
    }

    /**
     * Returns 0 if nothing is cached, otherwise the current time
     */
    public static long getLastConfigLoadTime() {
        // The cache is never filled in this class, so this returns 0 unless other code adds
        // entries.
        return configCache.isEmpty() ? 0 : System.currentTimeMillis();
    }

    /**
     * Reset the loaded config flag and clear the cache
     */
    public static void resetLoadedConfig() {
        // The next loadOrCreateConfig call rereads the file and reapplies it to the world
        // defaults.
        hasLoadedConfig = false;
        configCache.clear();
    }

    /**
     * Apply the config entry named after the player to that player's border
     */
    public static void applyConfigToPlayer(ServerPlayer player) throws IOException {
        // The file is found through the player's current level. Since the path is the server's
        // world root, every level resolves to the same file.
        ServerLevel world = player.serverLevel();
        Path configFile = getConfigFile(world);

        if (!Files.exists(configFile)) {
            return; // No config to apply
        }

        String content = Files.readString(configFile, StandardCharsets.UTF_8);
        // This reads the file on every call, with no cache. Malformed JSON throws
        // JsonSyntaxException, which is not an IOException, to the caller.
        JsonObject jsonObject = GSON.fromJson(content, JsonObject.class);

        // Get player name for matching
        String playerName = player.getName().getString();

        // Look for player-specific config in playerBorders
        if (jsonObject == null || !jsonObject.has("playerBorders")) {
            return;
        }

        JsonArray playerBordersArray = jsonObject.getAsJsonArray("playerBorders");
        PlayerBorderConfig playerConfig = null;

        // Find the entry named after the player
        for (JsonElement element : playerBordersArray) {
            JsonObject entry = element.getAsJsonObject();

            if (!entry.has("playerSelector")) continue;
            String selector = entry.get("playerSelector").getAsString();

            // Skip selector patterns, which are not player names
            if (selector.startsWith("@")) {
                System.err.println("Warning: Skipping invalid selector in config: " + selector);
                continue;
            }

            // The match is case-sensitive against the player's display name string.
            if (selector.equals(playerName)) {
                // Exact player match - most specific
                playerConfig = new PlayerBorderConfig();
                playerConfig.playerSelector = selector;

                if (entry.has("dimensions")) {
                    JsonObject dimensionsObj = entry.getAsJsonObject("dimensions");
                    for (String dimensionName : dimensionsObj.keySet()) {
                        JsonObject dimConfigObj = dimensionsObj.getAsJsonObject(dimensionName);
                        DimensionConfig dimConfig = GSON.fromJson(dimConfigObj, DimensionConfig.class);
                        playerConfig.dimensions.put(dimensionName, dimConfig);
                    }
                }
            }
        }

        // The player's own entry goes to their border, through a detached copy of the defaults.
        // The "all" entry already gave the world defaults at load, and login copied them in.
        if (playerConfig != null && !playerConfig.dimensions.isEmpty()) {
            System.out.println("Applying player-specific config for: " + playerName);
            PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            applyPlayerConfig(playerConfig, new WorldBorderDefaults(), capability);
            capability.invalidate();
        }
    }

    /**
     * Merge player's current in-game settings into the "all" entry of the config file.
     * Other top-level settings are kept; playerBorders is rebuilt with only the "all" entry.
     */
    public static void mergePlayerSettingsToConfig(ServerPlayer player) throws IOException {
        // Unlike applyConfigToPlayer, this does not check that the file exists. A missing file
        // raises NoSuchFileException, and an empty file makes jsonObject null.
        Path configFile = getConfigFile(player.serverLevel());
        String content = Files.readString(configFile, StandardCharsets.UTF_8);
        JsonObject jsonObject = GSON.fromJson(content, JsonObject.class);

        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        // Ensure playerBorders array exists
        JsonArray playerBordersArray = jsonObject.has("playerBorders")
            ? jsonObject.getAsJsonArray("playerBorders")
            : new JsonArray();

        // Find or create the "all" entry for global settings
        JsonObject allEntry = null;
        for (int i = 0; i < playerBordersArray.size(); i++) {
            JsonObject entry = playerBordersArray.get(i).getAsJsonObject();
            // Only the first "all" entry is updated. Later duplicates are dropped when the array
            // is rebuilt below.
            if (entry.has("playerSelector") && entry.get("playerSelector").getAsString().equals("all")) {
                allEntry = entry;
                break;
            }
        }

        if (allEntry == null) {
            allEntry = new JsonObject();
            allEntry.addProperty("playerSelector", "all");
            allEntry.add("dimensions", new JsonObject());
            playerBordersArray.add(allEntry);
        }

        // Update dimensions in the "all" entry with current player settings
        JsonObject dimensionsObj = allEntry.has("dimensions")
            ? allEntry.getAsJsonObject("dimensions")
            : new JsonObject();

        // Writes all three dimensions and overwrites those keys. Any other dimension keys already
        // in the entry are kept.
        for (ResourceKey<Level> dimension : getAllDimensions()) {
            DimensionConfig dimConfig = new DimensionConfig();

            // If animating, use target size; otherwise use current size
            if (capability.isAnimating(dimension)) {
                dimConfig.size = capability.getAnimationTargetSize(dimension);
            } else {
                dimConfig.size = capability.getSize(dimension);
            }

            dimConfig.openSpeed = capability.getOpenSpeed(dimension);
            dimConfig.closeSpeed = capability.getCloseSpeed(dimension);
            dimConfig.centerX = capability.getCenterX(dimension);
            dimConfig.centerZ = capability.getCenterZ(dimension);
            dimConfig.enabled = capability.isEnabled(dimension);
            dimConfig.damage = capability.getDamage(dimension);
            dimConfig.damageBuffer = capability.getDamageBuffer(dimension);
            // The enum name is lowercased to match the strings parsePenaltyType accepts. For
            // example, SPAWN_POINT becomes "spawn_point".
            dimConfig.penalty = capability.getPenaltyType(dimension).name().toLowerCase();
            dimConfig.maxSize = capability.getMaxSize(dimension);
            dimConfig.expansionDuration = capability.getExpansionDuration(dimension);
            dimConfig.accelerateEnabled = capability.isAccelerateEnabled(dimension);
            dimConfig.accelerateRange = capability.getAccelerateRange(dimension);
            dimConfig.openAccelerateMultiplier = capability.getOpenAccelerateMultiplier(dimension);
            dimConfig.itemMagnetDistance = capability.getItemMagnetDistance(dimension);
            dimConfig.itemDespawnEnabled = capability.isItemDespawnEnabled(dimension);

            String dimensionName = getDimensionNameForConfig(dimension);
            // GSON serializes every DimensionConfig field, so the output keys match what
            // loadConfig reads back.
            JsonObject dimJson = GSON.toJsonTree(dimConfig).getAsJsonObject();
            dimensionsObj.add(dimensionName, dimJson);
        }

        allEntry.add("dimensions", dimensionsObj);

        // Rebuild playerBorders array with just the "all" entry
        JsonArray newPlayerBordersArray = new JsonArray();
        newPlayerBordersArray.add(allEntry);
        jsonObject.add("playerBorders", newPlayerBordersArray);

        // Write back to file
        String updatedJson = GSON.toJson(jsonObject);
        Files.writeString(configFile, updatedJson, StandardCharsets.UTF_8);
    }

    /**
     * Save player's current border settings to config file.
     * Creates/updates entry in playerBorders for the player.
     */
    public static void autoSavePlayerConfig(ServerPlayer player) throws IOException {
        Path configFile = getConfigFile(player.serverLevel());
        String playerName = player.getName().getString();

        // Validate player name is not a selector
        if (playerName == null || playerName.isEmpty() || playerName.startsWith("@")) {
            System.err.println("Warning: Attempted to save config with invalid player name: " + playerName);
            throw new IOException("Invalid player name: " + playerName);
        }

        try {
            String content = Files.readString(configFile, StandardCharsets.UTF_8);
            JsonObject jsonObject = GSON.fromJson(content, JsonObject.class);

            PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

            // Ensure playerBorders array exists
            JsonArray playerBordersArray = jsonObject.has("playerBorders")
                ? jsonObject.getAsJsonArray("playerBorders")
                : new JsonArray();

            // Find existing entry for this player
            JsonObject playerEntry = null;
            // Only the first entry with this name is replaced. Duplicates further down the array
            // are kept.
            int playerEntryIndex = -1;
            for (int i = 0; i < playerBordersArray.size(); i++) {
                JsonObject entry = playerBordersArray.get(i).getAsJsonObject();
                if (entry.has("playerSelector")) {
                    String selector = entry.get("playerSelector").getAsString();
                    if (selector.equals(playerName)) {
                        playerEntry = entry;
                        playerEntryIndex = i;
                        break;
                    }
                }
            }

            // Create new entry object with fresh data
            JsonObject newPlayerEntry = new JsonObject();
            newPlayerEntry.addProperty("playerSelector", playerName);

            // Fill in dimension data
            JsonObject dimensionsObj = new JsonObject();
            for (ResourceKey<Level> dimension : getAllDimensions()) {
                DimensionConfig dimConfig = new DimensionConfig();
                if (capability.isAnimating(dimension)) {
                    dimConfig.size = capability.getAnimationTargetSize(dimension);
                } else {
                    dimConfig.size = capability.getSize(dimension);
                }
                dimConfig.openSpeed = capability.getOpenSpeed(dimension);
                dimConfig.closeSpeed = capability.getCloseSpeed(dimension);
                dimConfig.centerX = capability.getCenterX(dimension);
                dimConfig.centerZ = capability.getCenterZ(dimension);
                dimConfig.enabled = capability.isEnabled(dimension);
                dimConfig.damage = capability.getDamage(dimension);
                dimConfig.damageBuffer = capability.getDamageBuffer(dimension);
                dimConfig.penalty = capability.getPenaltyType(dimension).name().toLowerCase();
                dimConfig.maxSize = capability.getMaxSize(dimension);
                dimConfig.expansionDuration = capability.getExpansionDuration(dimension);
                dimConfig.accelerateEnabled = capability.isAccelerateEnabled(dimension);
                dimConfig.accelerateRange = capability.getAccelerateRange(dimension);
                dimConfig.openAccelerateMultiplier = capability.getOpenAccelerateMultiplier(dimension);
                dimConfig.itemMagnetDistance = capability.getItemMagnetDistance(dimension);
                dimConfig.itemDespawnEnabled = capability.isItemDespawnEnabled(dimension);

                String dimensionName = getDimensionNameForConfig(dimension);
                JsonObject dimJson = GSON.toJsonTree(dimConfig).getAsJsonObject();
                dimensionsObj.add(dimensionName, dimJson);
            }
            newPlayerEntry.add("dimensions", dimensionsObj);

            // Replace or add the entry
            if (playerEntryIndex >= 0) {
                playerBordersArray.set(playerEntryIndex, newPlayerEntry);
            } else {
                playerBordersArray.add(newPlayerEntry);
            }

            // The array is re-added in case it was newly created above, when the file had no
            // playerBorders key.
            jsonObject.add("playerBorders", playerBordersArray);

            // Write back to file
            String updatedJson = GSON.toJson(jsonObject);
            Files.writeString(configFile, updatedJson, StandardCharsets.UTF_8);

            System.out.println("Config saved for player: " + playerName);
        } catch (IOException e) {
            System.err.println("IO Error saving player config for " + playerName + ": " + e.getMessage());
            throw e;  // Re-throw after logging
        }
    }

    /**
     * Apply the world defaults to the player's capability, sync the current dimension to the
     * client, and reduce playerBorders in the config file to the first "all" entry.
     */
    public static void pullGlobalConfigToPlayer(ServerPlayer player) {
        ServerLevel world = player.serverLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(world);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        // Apply current world defaults to player capability
        defaults.applyToPlayer(capability);

        // Invalidate capability cache after updating all fields
        capability.invalidate();

        // Sync the current dimension to the client
        WowNetwork.forceSyncCurrentDimensionToPlayer(player);

        // Clean up player-specific config entries if they exist
        try {
            Path configFile = getConfigFile(world);
            // Config cleanup is best-effort. A missing file or an IO error leaves the in-game
            // changes already applied above.
            if (Files.exists(configFile)) {
                String content = Files.readString(configFile, StandardCharsets.UTF_8);
                JsonObject jsonObject = GSON.fromJson(content, JsonObject.class);

                // Keep only the first 'all' entry in playerBorders
                if (jsonObject.has("playerBorders")) {
                    JsonArray playerBordersArray = jsonObject.getAsJsonArray("playerBorders");
                    JsonArray newPlayerBordersArray = new JsonArray();

                    // Keeps at most one "all" entry and drops all named entries. A file with no
                    // "all" entry ends up with an empty array.
                    for (int i = 0; i < playerBordersArray.size(); i++) {
                        JsonObject entry = playerBordersArray.get(i).getAsJsonObject();
                        if (entry.has("playerSelector")) {
                            String selector = entry.get("playerSelector").getAsString();
                            if (selector.equals("all")) {
                                newPlayerBordersArray.add(entry);
                                break;
                            }
                        }
                    }

                    jsonObject.add("playerBorders", newPlayerBordersArray);

                    // Write back to file
                    String updatedJson = GSON.toJson(jsonObject);
                    Files.writeString(configFile, updatedJson, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            System.err.println("Error cleaning up player-specific config entries: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Any key other than NETHER or END, including a modded dimension, is written as "overworld".
     */
    private static String getDimensionNameForConfig(ResourceKey<Level> dimension) {
        if (dimension == Level.NETHER) return "nether";
        if (dimension == Level.END) return "end";
        return "overworld";
    }

    /**
     * Sets the fixed order in which dimensions are written to the file: overworld, nether, end.
     */
    private static ResourceKey<Level>[] getAllDimensions() {
        return new ResourceKey[]{Level.OVERWORLD, Level.NETHER, Level.END};
    }
}
