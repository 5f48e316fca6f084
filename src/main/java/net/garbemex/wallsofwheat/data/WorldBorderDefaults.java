/*
 * Keeps world-border defaults as saved data: one set of values for each of three dimensions, plus
 * a few global settings. The data is written to NBT and fetched through the Overworld's data
 * storage. Callers obtain the shared instance with get and read or change values through the
 * ResourceKey-based or name-based accessors; every setter marks the data dirty so the storage
 * writes it out. load and save convert between the fields and a tag holding one compound per
 * dimension. applyToPlayer copies a dimension's set into a player's capability, for one dimension
 * or for all three.
 */
package net.garbemex.wallsofwheat.data;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;

/**
 * All state lives in memory; nothing reaches disk until a setter has called setDirty and the
 * storage next saves, at which point save serialises the whole object.
 */
public class WorldBorderDefaults extends SavedData {
    
    /**
     * Name under which the storage files this data; changing it makes get look up a different
     * entry, so defaults saved under the old name would not be found and fresh initial values
     * would be used instead.
     */
    private static final String DATA_NAME = "wallsofwheat_world_defaults";
    
    // Per-dimension defaults
    private final DimensionDefaults overworldDefaults = new DimensionDefaults();
    /**
     * The Nether and End sets start with the same initial values as the Overworld set and only
     * differ once loaded or changed; the Overworld set also serves every key or name that resolves
     * to neither of these.
     */
    private final DimensionDefaults netherDefaults = new DimensionDefaults();
    private final DimensionDefaults endDefaults = new DimensionDefaults();
    
    // Global settings (not per-dimension)
    private int initialWheatTicketPrice = 64;
    /**
     * Kept and returned as plain text; nothing in this class parses or checks it, and the setter
     * accepts any string.
     */
    private String priceFormulaString = "current * 2";
    /**
     * Off unless set or loaded; load reads it only when the key is present, so a tag without it
     * leaves this false.
     */
    private boolean wheatDecayEnabled = false;
    
    /**
     * Mutable value holder for one dimension; the field initialisers are the values used when
     * nothing has been loaded or set. Code that changes these public fields directly, through the
     * object returned by getDefaultsForDimension, must call setDirty itself or the change is not
     * saved.
     */
    public static class DimensionDefaults {
        public double defaultSize = 30.0;
        /**
         * Initial open speed is 2E7, that is 20,000,000, far above the initial close speed of
         * 15.0.
         */
        public double defaultOpenSpeed = 2E7; // Speed for expansion
        public double defaultCloseSpeed = 15.0; // Speed for contraction
        public double defaultCenterX = 0.0;
        public double defaultCenterZ = 0.0;
        public boolean defaultEnabled = false;
        public int defaultDamage = 0;
        public double defaultDamageBuffer = 5.0;
        /**
         * Saved by enum name, so renaming a PenaltyType constant makes older tags fall back to
         * DAMAGE on load.
         */
        public WorldBorderDefaults.PenaltyType defaultPenaltyType = WorldBorderDefaults.PenaltyType.DAMAGE;
        /**
         * Starts at WorldBorder.MAX_SIZE; the setters never store less than 1, but load stores
         * whatever the tag holds.
         */
        public double defaultMaxSize = WorldBorder.MAX_SIZE;
        /**
         * 10 * 60 gives 600 seconds; the setters clamp to at least 1.
         */
        public long defaultExpansionDuration = 10 * 60; // Default 10 minutes in seconds
        /**
         * The three accelerate values change only through load here; like the rest, they are
         * saved, loaded and copied to players by applyToPlayer.
         */
        public boolean defaultAccelerateEnabled = true;
        public int defaultAccelerateRange = 100;
        public double defaultOpenAccelerateMultiplier = 1.0;
        // Item magnet disabled by default
        public double defaultItemMagnetDistance = 0.0;
        // Item despawn enabled by default
        public boolean defaultItemDespawnEnabled = true;
    }

    /**
     * Constant names are written as strings into saved data, so their spelling is part of the
     * saved format.
     */
    public static enum PenaltyType { DAMAGE, SPAWN_POINT, WORLD_SPAWN, NUDGE, SHOVE }

    
    /**
     * Gets the default settings for a specific dimension.
     */
    public DimensionDefaults getDefaultsForDimension(ResourceKey<Level> dimension) {
        // Compares by reference against the Level constants; any other key, including the
        // Overworld key and any additional dimension, falls through to the Overworld set, so the
        // result is never null.
        if (dimension == Level.NETHER) {
            return netherDefaults;
        } else if (dimension == Level.END) {
            return endDefaults;
        }
        return overworldDefaults;
    }
    
    /**
     * Gets the default settings for a dimension by name.
     */
    private DimensionDefaults getDefaultsForDimensionName(String dimensionName) {
        // Lower-cases first so matching ignores case: "Minecraft:The_End" becomes
        // "minecraft:the_end" and selects the End set. An unknown name such as
        // "minecraft:overworld" or a misspelling silently selects the Overworld set, and a null
        // name throws NullPointerException.
        return switch (dimensionName.toLowerCase()) {
            case "nether", "the_nether", "minecraft:the_nether" -> netherDefaults;
            case "end", "the_end", "minecraft:the_end" -> endDefaults;
            default -> overworldDefaults;
        };
    }
    
    /**
     * Writes every field whether or not it changed; the tag keys used here must match those read
     * by load and loadDimensionDefaults.
     */
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider provider) {
        // Save Overworld defaults
        CompoundTag overworldTag = new CompoundTag();
        // Each dimension gets its own compound so the same key names can repeat inside them; the
        // presence of "Overworld" is what load uses to recognise this layout.
        saveDimensionDefaults(overworldDefaults, overworldTag);
        nbt.put("Overworld", overworldTag);
        
        // Save Nether defaults
        CompoundTag netherTag = new CompoundTag();
        saveDimensionDefaults(netherDefaults, netherTag);
        nbt.put("Nether", netherTag);
        
        // Save End defaults
        CompoundTag endTag = new CompoundTag();
        saveDimensionDefaults(endDefaults, endTag);
        nbt.put("End", endTag);
        
        // Save global settings
        nbt.putInt("InitialWheatTicketPrice", initialWheatTicketPrice);
        nbt.putString("PriceFormulaString", priceFormulaString);
        nbt.putBoolean("WheatDecayEnabled", wheatDecayEnabled);
        return nbt;
    }
    
    /**
     * Writes all sixteen fields of one set, with open and close speeds stored separately; the
     * single "DefaultSpeed" key that loadDimensionDefaults accepts is never written.
     */
    private void saveDimensionDefaults(DimensionDefaults defaults, CompoundTag nbt) {
        nbt.putDouble("DefaultSize", defaults.defaultSize);
        nbt.putDouble("DefaultOpenSpeed", defaults.defaultOpenSpeed);
        nbt.putDouble("DefaultCloseSpeed", defaults.defaultCloseSpeed);
        nbt.putDouble("DefaultCenterX", defaults.defaultCenterX);
        nbt.putDouble("DefaultCenterZ", defaults.defaultCenterZ);
        nbt.putBoolean("DefaultEnabled", defaults.defaultEnabled);
        nbt.putInt("DefaultDamage", defaults.defaultDamage);
        nbt.putDouble("DefaultDamageBuffer", defaults.defaultDamageBuffer);
        // Stored as the constant's name so loadDimensionDefaults can turn it back with valueOf.
        nbt.putString("DefaultPenaltyType", defaults.defaultPenaltyType.name());
        nbt.putDouble("DefaultMaxSize", defaults.defaultMaxSize);
        nbt.putLong("DefaultExpansionDuration", defaults.defaultExpansionDuration);
        nbt.putBoolean("DefaultItemDespawnEnabled", defaults.defaultItemDespawnEnabled);
        nbt.putBoolean("DefaultAccelerateEnabled", defaults.defaultAccelerateEnabled);
        nbt.putInt("DefaultAccelerateRange", defaults.defaultAccelerateRange);
        nbt.putDouble("DefaultOpenAccelerateMultiplier", defaults.defaultOpenAccelerateMultiplier);
        nbt.putDouble("DefaultItemMagnetDistance", defaults.defaultItemMagnetDistance);
    }
    
    /**
     * Starts from a fresh instance so every value absent from the tag keeps its field initialiser,
     * then overwrites only what the tag supplies. Values are taken as stored: the clamps the
     * setters apply are not applied here.
     */
    public static WorldBorderDefaults load(CompoundTag nbt, HolderLookup.Provider provider) {
        WorldBorderDefaults defaults = new WorldBorderDefaults();
        
        // Try to load new per-dimension format
        if (nbt.contains("Overworld")) {
            // The presence of "Overworld" selects the per-dimension layout; without it, the root
            // tag itself is read as the Overworld set, and the Nether and End sets keep their
            // initial values.
            CompoundTag overworldTag = nbt.getCompound("Overworld");
            loadDimensionDefaults(defaults.overworldDefaults, overworldTag);
            
            // A missing Nether or End compound leaves that set at its initial values rather than
            // copying the Overworld set.
            if (nbt.contains("Nether")) {
                CompoundTag netherTag = nbt.getCompound("Nether");
                loadDimensionDefaults(defaults.netherDefaults, netherTag);
            }
            
            if (nbt.contains("End")) {
                CompoundTag endTag = nbt.getCompound("End");
                loadDimensionDefaults(defaults.endDefaults, endTag);
            }
        } else {
            // Backward compatibility: load old format to Overworld
            loadDimensionDefaults(defaults.overworldDefaults, nbt);
        }
        
        // Load global settings
        if (nbt.contains("InitialWheatTicketPrice")) {
            // Global keys sit at the root in both layouts, so they are read the same way either
            // way. Each is read only when present; for example, a tag without "PriceFormulaString"
            // keeps "current * 2", and a stored price of 0 is kept as 0.
            defaults.initialWheatTicketPrice = nbt.getInt("InitialWheatTicketPrice");
        }
        
        if (nbt.contains("PriceFormulaString")) {
            defaults.priceFormulaString = nbt.getString("PriceFormulaString");
        }

        if (nbt.contains("WheatDecayEnabled")) {
            defaults.wheatDecayEnabled = nbt.getBoolean("WheatDecayEnabled");
        }
        
        return defaults;
    }
    
    /**
     * Reads one set from a compound, but only if "DefaultSize" is present; a compound without it,
     * such as an empty one, leaves every field at its initial value.
     */
    private static void loadDimensionDefaults(DimensionDefaults defaults, CompoundTag nbt) {
        if (nbt.contains("DefaultSize")) {
            defaults.defaultSize = nbt.getDouble("DefaultSize");
            
            // Support old format (single speed) and new format (open/close speeds)
            if (nbt.contains("DefaultOpenSpeed")) {
                // Speed resolution: a stored open speed wins, otherwise a "DefaultSpeed" value is
                // used, otherwise the initial 2E7 stays. For example, a tag holding only
                // DefaultSpeed = 4.0 yields an open speed of 4.0 and, in the next block, a close
                // speed of 4.0.
                defaults.defaultOpenSpeed = nbt.getDouble("DefaultOpenSpeed");
            } else if (nbt.contains("DefaultSpeed")) {
                // Backward compatibility: use old single speed for expansion
                defaults.defaultOpenSpeed = nbt.getDouble("DefaultSpeed");
            }
            
            if (nbt.contains("DefaultCloseSpeed")) {
                defaults.defaultCloseSpeed = nbt.getDouble("DefaultCloseSpeed");
            } else if (nbt.contains("DefaultSpeed")) {
                // Backward compatibility: use old single speed for contraction
                defaults.defaultCloseSpeed = nbt.getDouble("DefaultSpeed");
            }
            
            // These five values are read without a presence check, so once DefaultSize exists, a
            // missing key reads as CompoundTag's zero value: centre 0.0, enabled false, damage 0,
            // and damage buffer 0.0 rather than the initial 5.0.
            defaults.defaultCenterX = nbt.getDouble("DefaultCenterX");
            defaults.defaultCenterZ = nbt.getDouble("DefaultCenterZ");
            defaults.defaultEnabled = nbt.getBoolean("DefaultEnabled");
            defaults.defaultDamage = nbt.getInt("DefaultDamage");
            defaults.defaultDamageBuffer = nbt.getDouble("DefaultDamageBuffer");
            
            if (nbt.contains("DefaultPenaltyType")) {
                try {
                    defaults.defaultPenaltyType = WorldBorderDefaults.PenaltyType.valueOf(nbt.getString("DefaultPenaltyType"));
                } catch (IllegalArgumentException e) {
                    // An unrecognised name makes valueOf throw IllegalArgumentException; catching
                    // it lets loading continue with DAMAGE instead of failing the whole load.
                    defaults.defaultPenaltyType = WorldBorderDefaults.PenaltyType.DAMAGE;
                }
            }
            
            // The remaining fields keep their initial values when absent, so a tag lacking these
            // keys loads without zeroing them.
            if (nbt.contains("DefaultMaxSize")) {
                defaults.defaultMaxSize = nbt.getDouble("DefaultMaxSize");
            }
            
            if (nbt.contains("DefaultExpansionDuration")) {
                defaults.defaultExpansionDuration = nbt.getLong("DefaultExpansionDuration");
            }
            
            if (nbt.contains("DefaultItemDespawnEnabled")) {
                defaults.defaultItemDespawnEnabled = nbt.getBoolean("DefaultItemDespawnEnabled");
            }
            
            if (nbt.contains("DefaultAccelerateEnabled")) {
                defaults.defaultAccelerateEnabled = nbt.getBoolean("DefaultAccelerateEnabled");
            }
            
            if (nbt.contains("DefaultAccelerateRange")) {
                defaults.defaultAccelerateRange = nbt.getInt("DefaultAccelerateRange");
            }
            
            if (nbt.contains("DefaultOpenAccelerateMultiplier")) {
                defaults.defaultOpenAccelerateMultiplier = nbt.getDouble("DefaultOpenAccelerateMultiplier");
            }
            
            if (nbt.contains("DefaultItemMagnetDistance")) {
                defaults.defaultItemMagnetDistance = nbt.getDouble("DefaultItemMagnetDistance");
            }
        }
    }
    
    /**
     * Get the stored defaults from the server's OVERWORLD dimension data storage.
     * This ensures settings are shared across all dimensions.
     */
    public static WorldBorderDefaults get(ServerLevel level) {
        // Always use Overworld's data storage so all dimensions share the same defaults
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        // getLevel returns null when the Overworld is not available; the given level's own storage
        // is then used instead, and it holds its own separate entry under the same name.
        if (overworld == null) {
            overworld = level; // Fallback if overworld not loaded yet
        }
        DimensionDataStorage storage = overworld.getDataStorage();
        // computeIfAbsent returns the instance already held by this storage, otherwise reads it
        // from saved data through load, otherwise builds a new one with the initial values.
        // Repeated calls therefore share one object, and changes made through it are seen by every
        // caller. No data-fixer type is supplied.
        return storage.computeIfAbsent(
            new SavedData.Factory<>(WorldBorderDefaults::new, WorldBorderDefaults::load, null),
            DATA_NAME
        );
    }
    
    // ===== Getter methods with dimension support =====
    
    public double getDefaultSize(ResourceKey<Level> dimension) {
        // Getters come in pairs: the ResourceKey form resolves through getDefaultsForDimension and
        // the String form through getDefaultsForDimensionName. Both read the live shared set, so
        // every key or name that maps to the Overworld set returns the same value.
        return getDefaultsForDimension(dimension).defaultSize;
    }
    
    public double getDefaultSize(String dimensionName) {
        return getDefaultsForDimensionName(dimensionName).defaultSize;
    }
    
    public double getDefaultCenterX(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultCenterX;
    }
    
    public double getDefaultCenterX(String dimensionName) {
        return getDefaultsForDimensionName(dimensionName).defaultCenterX;
    }
    
    public double getDefaultCenterZ(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultCenterZ;
    }
    
    public double getDefaultCenterZ(String dimensionName) {
        return getDefaultsForDimensionName(dimensionName).defaultCenterZ;
    }
    
    public boolean isDefaultEnabled(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultEnabled;
    }
    
    public boolean isDefaultEnabled(String dimensionName) {
        return getDefaultsForDimensionName(dimensionName).defaultEnabled;
    }
    
    public int getDefaultDamage(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultDamage;
    }
    
    public int getDefaultDamage(String dimensionName) {
        return getDefaultsForDimensionName(dimensionName).defaultDamage;
    }
    
    public double getDefaultDamageBuffer(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultDamageBuffer;
    }
    
    public double getDefaultDamageBuffer(String dimensionName) {
        return getDefaultsForDimensionName(dimensionName).defaultDamageBuffer;
    }
    
    // ===== Setter methods with dimension support =====
    
    public void setDefaultSize(ResourceKey<Level> dimension, double size) {
        // Each setter changes the resolved set and then calls setDirty; without that call the
        // storage would not write the change, and it would be lost when the server stops. The
        // name-based form with an unknown name, such as "overworld2", writes to the Overworld set.
        getDefaultsForDimension(dimension).defaultSize = size;
        setDirty();
    }
    
    public void setDefaultSize(String dimensionName, double size) {
        getDefaultsForDimensionName(dimensionName).defaultSize = size;
        setDirty();
    }
    
    public void setDefaultSpeed(ResourceKey<Level> dimension, double speed) {
        // Set both speeds
        DimensionDefaults defaults = getDefaultsForDimension(dimension);
        // Gives open and close speed one value, the same effect a lone "DefaultSpeed" key has on
        // load; setDefaultOpenSpeed and setDefaultCloseSpeed change them separately.
        defaults.defaultOpenSpeed = speed;
        defaults.defaultCloseSpeed = speed;
        setDirty();
    }
    
    public void setDefaultSpeed(String dimensionName, double speed) {
        // Set both speeds
        DimensionDefaults defaults = getDefaultsForDimensionName(dimensionName);
        defaults.defaultOpenSpeed = speed;
        defaults.defaultCloseSpeed = speed;
        setDirty();
    }
    
    public void setDefaultOpenSpeed(ResourceKey<Level> dimension, double speed) {
        getDefaultsForDimension(dimension).defaultOpenSpeed = speed;
        setDirty();
    }
    
    public void setDefaultCloseSpeed(ResourceKey<Level> dimension, double speed) {
        getDefaultsForDimension(dimension).defaultCloseSpeed = speed;
        setDirty();
    }
    
    public void setDefaultCenterX(ResourceKey<Level> dimension, double centerX) {
        getDefaultsForDimension(dimension).defaultCenterX = centerX;
        setDirty();
    }
    
    public void setDefaultCenterX(String dimensionName, double centerX) {
        getDefaultsForDimensionName(dimensionName).defaultCenterX = centerX;
        setDirty();
    }
    
    public void setDefaultCenterZ(ResourceKey<Level> dimension, double centerZ) {
        getDefaultsForDimension(dimension).defaultCenterZ = centerZ;
        setDirty();
    }
    
    public void setDefaultCenterZ(String dimensionName, double centerZ) {
        getDefaultsForDimensionName(dimensionName).defaultCenterZ = centerZ;
        setDirty();
    }
    
    public void setDefaultEnabled(ResourceKey<Level> dimension, boolean enabled) {
        getDefaultsForDimension(dimension).defaultEnabled = enabled;
        setDirty();
    }
    
    public void setDefaultEnabled(String dimensionName, boolean enabled) {
        getDefaultsForDimensionName(dimensionName).defaultEnabled = enabled;
        setDirty();
    }
    
    public void setDefaultDamage(ResourceKey<Level> dimension, int damage) {
        getDefaultsForDimension(dimension).defaultDamage = damage;
        setDirty();
    }
    
    public void setDefaultDamage(String dimensionName, int damage) {
        getDefaultsForDimensionName(dimensionName).defaultDamage = damage;
        setDirty();
    }
    
    public void setDefaultDamageBuffer(ResourceKey<Level> dimension, double damageBuffer) {
        getDefaultsForDimension(dimension).defaultDamageBuffer = damageBuffer;
        setDirty();
    }
    
    public void setDefaultDamageBuffer(String dimensionName, double damageBuffer) {
        getDefaultsForDimensionName(dimensionName).defaultDamageBuffer = damageBuffer;
        setDirty();
    }
    
    /**
     * Get the default penalty type for a dimension.
     */
    public WorldBorderDefaults.PenaltyType getDefaultPenaltyType(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultPenaltyType;
    }
    
    public WorldBorderDefaults.PenaltyType getDefaultPenaltyType(String dimensionName) {
        return getDefaultsForDimensionName(dimensionName).defaultPenaltyType;
    }
    
    /**
     * Set the default penalty type for a specific dimension.
     */
    public void setDefaultPenaltyType(ResourceKey<Level> dimension, WorldBorderDefaults.PenaltyType defaultPenaltyType) {
        getDefaultsForDimension(dimension).defaultPenaltyType = defaultPenaltyType;
        setDirty();
    }
    
    public void setDefaultPenaltyType(String dimensionName, WorldBorderDefaults.PenaltyType defaultPenaltyType) {
        getDefaultsForDimensionName(dimensionName).defaultPenaltyType = defaultPenaltyType;
        setDirty();
    }
    
    /**
     * Get the default max size for a dimension.
     */
    public double getDefaultMaxSize(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultMaxSize;
    }
    
    public double getDefaultMaxSize(String dimensionName) {
        return getDefaultsForDimensionName(dimensionName).defaultMaxSize;
    }
    
    /**
     * Set the default max size for a dimension.
     */
    public void setDefaultMaxSize(ResourceKey<Level> dimension, double maxSize) {
        // Clamped to at least 1, so 0.5 or any negative value stores 1.0.
        getDefaultsForDimension(dimension).defaultMaxSize = Math.max(1, maxSize);
        setDirty();
    }
    
    public void setDefaultMaxSize(String dimensionName, double maxSize) {
        getDefaultsForDimensionName(dimensionName).defaultMaxSize = Math.max(1, maxSize);
        setDirty();
    }
    
    /**
     * Get the default expansion duration for a dimension.
     */
    public long getDefaultExpansionDuration(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultExpansionDuration;
    }
    
    public long getDefaultExpansionDuration(String dimensionName) {
        return getDefaultsForDimensionName(dimensionName).defaultExpansionDuration;
    }
    
    /**
     * Set the default expansion duration for a dimension.
     */
    public void setDefaultExpansionDuration(ResourceKey<Level> dimension, long durationSeconds) {
        // Clamped to at least one second: both 0 and -30 store 1.
        getDefaultsForDimension(dimension).defaultExpansionDuration = Math.max(1, durationSeconds);
        setDirty();
    }
    
    public void setDefaultExpansionDuration(String dimensionName, long durationSeconds) {
        getDefaultsForDimensionName(dimensionName).defaultExpansionDuration = Math.max(1, durationSeconds);
        setDirty();
    }
    
    /**
     * Get the default item magnet distance for a dimension.
     */
    public double getDefaultItemMagnetDistance(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultItemMagnetDistance;
    }
    
    /**
     * Set the default item magnet distance for a dimension (never below zero).
     */
    public void setDefaultItemMagnetDistance(ResourceKey<Level> dimension, double distance) {
        // Negative input stores 0.0, which is also the initial value.
        getDefaultsForDimension(dimension).defaultItemMagnetDistance = Math.max(0, distance);
        setDirty();
    }

    public boolean isDefaultItemDespawnEnabled(ResourceKey<Level> dimension) {
        return getDefaultsForDimension(dimension).defaultItemDespawnEnabled;
    }

    public void setDefaultItemDespawnEnabled(ResourceKey<Level> dimension, boolean enabled) {
        getDefaultsForDimension(dimension).defaultItemDespawnEnabled = enabled;
        setDirty();
    }

    
    // ===== Global settings (not per-dimension) =====
    
    public int getInitialWheatTicketPrice() {
        return initialWheatTicketPrice;
    }
    
    public void setInitialWheatTicketPrice(int price) {
        // Clamped to at least 1, so 0 or -5 stores 1; a value read by load is not clamped.
        this.initialWheatTicketPrice = Math.max(1, price);
        setDirty();
    }
    
    public String getPriceFormulaString() {
        return priceFormulaString;
    }
    
    public void setPriceFormulaString(String formulaString) {
        // Stored as given without any check; save writes it back unchanged.
        this.priceFormulaString = formulaString;
        setDirty();
    }

    public boolean isWheatDecayEnabled() {
        return wheatDecayEnabled;
    }

    public void setWheatDecayEnabled(boolean enabled) {
        this.wheatDecayEnabled = enabled;
        setDirty();
    }
    
    /**
     * Applies the global defaults to a player's personal settings for ALL dimensions.
     */
    public void applyToPlayer(PlayerBorderCapability capability) {
        // Covers only the three built-in keys; settings for any other dimension key are not passed
        // to the capability here.
        applyToPlayer(capability, Level.OVERWORLD);
        applyToPlayer(capability, Level.NETHER);
        applyToPlayer(capability, Level.END);
    }
    
    /**
     * Applies the global defaults to a player's personal settings for a specific dimension.
     */
    public void applyToPlayer(PlayerBorderCapability capability, ResourceKey<Level> dimension) {
        // Resolves the set once, then passes its primitive and enum values, so the capability
        // receives copies and holds no reference to this set; later changes to these defaults
        // reach the player only if this method runs again.
        DimensionDefaults defaults = getDefaultsForDimension(dimension);
        
        // Each of the sixteen fields is passed with the same dimension key, matching the set
        // written by saveDimensionDefaults.
        capability.setSize(dimension, defaults.defaultSize);
        
        capability.setOpenSpeed(dimension, defaults.defaultOpenSpeed);
        capability.setCloseSpeed(dimension, defaults.defaultCloseSpeed);       
        
        capability.setCenterX(dimension, defaults.defaultCenterX);
        capability.setCenterZ(dimension, defaults.defaultCenterZ);
        capability.setEnabled(dimension, defaults.defaultEnabled);
        capability.setDamage(dimension, defaults.defaultDamage);
        capability.setDamageBuffer(dimension, defaults.defaultDamageBuffer);
        capability.setPenaltyType(dimension, defaults.defaultPenaltyType);
        capability.setMaxSize(dimension, defaults.defaultMaxSize);
        capability.setExpansionDuration(dimension, defaults.defaultExpansionDuration);

        capability.setAccelerateEnabled(dimension, defaults.defaultAccelerateEnabled);
        capability.setAccelerateRange(dimension, defaults.defaultAccelerateRange);
        capability.setOpenAccelerateMultiplier(dimension, defaults.defaultOpenAccelerateMultiplier);
        capability.setItemMagnetDistance(dimension, defaults.defaultItemMagnetDistance);
        capability.setItemDespawnEnabled(dimension, defaults.defaultItemDespawnEnabled);
    }
}
