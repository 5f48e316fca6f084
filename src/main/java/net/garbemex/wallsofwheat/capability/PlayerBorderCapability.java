/*
 * Holds one player's personal border settings and live border state for the overworld, nether and
 * end, plus penalty counters and a boundary color shared by all dimensions. The per-dimension
 * accessors resolve a ResourceKey or a name to one of three DimensionBorderData records, and any
 * other dimension lands on the overworld record. Size changes run as time-based animations:
 * startSizeAnimation records a start size, a target and a wall-clock start. getAnimatedSize and
 * updateAnimationTracking later derive the current size from elapsed milliseconds and write it
 * back into size. Temporary expansions grow the border to maxSize until a wall-clock deadline,
 * after which checkAndRestoreExpiredExpansion animates back to originalSize. Most mutators set a
 * dirty flag, and serializeNBT and deserializeNBT move the state to and from an NBT compound.
 */
package net.garbemex.wallsofwheat.capability;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults;

/**
 * Capability for storing player's personal world border settings.
 * Each player can have their own border configuration with independent settings for each dimension.
 */
public class PlayerBorderCapability {
    
    /**
     * Per-dimension border data storage
     */
    public static class DimensionBorderData {
        /**
         * One record per dimension, mixing user settings with live animation, expansion and
         * acceleration state that the outer class reads and writes directly. size is the full edge
         * length of a square centered on (centerX, centerZ); isPositionOutsideBorder halves it, so
         * the default 30 reaches 15 blocks from center on each axis.
         */
        public double size = 30.0;
        public double openSpeed = 5.0; // Speed for opening (blocks per second)
        public double closeSpeed = 5.0; // Speed for closing (blocks per second)
        public double centerX = 0.0;
        public double centerZ = 0.0;
        public boolean enabled = false; // Default: disabled
        public int damage = 0; // Penalty severity (0=off)
        public double damageBuffer = 5.0; // Blocks outside border before penalty applies
        public WorldBorderDefaults.PenaltyType penaltyType = WorldBorderDefaults.PenaltyType.DAMAGE;
        /**
         * Upper bound for growth: startSizeAnimation caps each target passed to it at this value,
         * and temporary expansions animate the border up to it.
         */
        public double maxSize = WorldBorder.MAX_SIZE;
        /**
         * Length of one temporary expansion in seconds; expandBorderTemporarily multiplies it by
         * 1000 to get a millisecond deadline, so the default 3600 keeps the border open for an
         * hour of wall-clock time.
         */
        public long expansionDuration = 3600L; // in seconds
        /**
         * setForce and loadDimensionData both clamp this to the range 0 to 1,000,000.
         */
        public double force = 3.0;
        
        // Border expansion tracking
        public boolean isTemporarilyExpanded = false;
        /**
         * Field initializers run in declaration order, so this and the two animation sizes below
         * start at the default size of 30.
         */
        public double originalSize = size; // Store pre-expansion size
        /**
         * Absolute deadline in epoch milliseconds while expanded; the convert methods temporarily
         * reuse it to hold remaining milliseconds instead, and 0 means no deadline.
         */
        public long expansionEndTime = 0; // Timestamp when expansion ends
        
        // Animation tracking
        public double animationStartSize = size; // Size when animation started
        public double animationTargetSize = size; // Target size for animation
        /**
         * Epoch milliseconds; every size read derives elapsed time from it, so moving it forward
         * restarts the distance count of a running animation.
         */
        public long animationStartTime = 0; // When animation started
        /**
         * Set by startSizeAnimation and setAnimationState, and cleared once a size read or
         * updateAnimationTracking finds the full distance covered.
         */
        public boolean isAnimating = false; // Whether border is currently animating
        /**
         * Not written by serializeNBT; updateAnimationTracking keeps it one call behind
         * isAnimating, except that it forces it true on the call that completes an animation.
         */
        public boolean wasAnimatingLastTick = false; // For completion state change detection
        
        // Acceleration tracking
        public double currentOpenSpeedMultiplier = 1.0; // Current multiplier applied to open speed
        
        // Acceleration settings
        public boolean accelerateEnabled = false; // Default: acceleration disabled
        public int accelerateRange = 50; // Blocks away from border to trigger acceleration
        /**
         * Latches the closing jump in getAnimatedSize so it fires once; it is re-armed when a new
         * animation starts, when an animation completes in getAnimatedSize, or when the player is
         * again far inside the edge.
         */
        public boolean accelerationApplied = false; // Whether acceleration has been applied to current close operation
        /**
         * Player's largest axis offset from center when the closing jump was taken or skipped;
         * reset to 0 whenever the latch is re-armed.
         */
        public double lastAccelerationCheckpointDistance = 0.0; // Last distance where we recalculated
        /**
         * Growth factor applied per whole second of opening; setOpenAccelerateMultiplier keeps it
         * at least 1.0, and only values above 1.0 switch the size reads to the compounding
         * distance sum.
         */
        public double openAccelerateMultiplier = 1.0; // Speed multiplier per second spent opening (1.0 = no acceleration)
        
        // Loot settings
        public double itemMagnetDistance = 0.0; // Distance at which items are pulled to players (0 = off)
        public boolean itemDespawnEnabled = true; // Whether items despawn immediately when outside border
    }

    /**
     * Enum for boundary color display
     */
    public enum BoundaryColor {
        /**
         * Constant order matters: next() walks ordinals, so inserting a constant changes the
         * cycle. Names are saved with name(), so a renamed constant makes older saved data load as
         * HIDDEN.
         */
        RED,
        BLUE,
        YELLOW,
        LIME,
        PINK,
        HIDDEN;
        
        /**
         * Advances to the following constant and wraps with the modulo, so HIDDEN at ordinal 5
         * goes to index 6 % 6 = 0, which is RED.
         */
        public BoundaryColor next() {
            BoundaryColor[] values = BoundaryColor.values();
            return values[(this.ordinal() + 1) % values.length];
        }
        
        /**
         * The switch expression has no default, so the compiler rejects it if a constant is added
         * without a label here.
         */
        public String getDisplayName() {
            return switch (this) {
                case RED -> "Red";
                case BLUE -> "Blue";
                case YELLOW -> "Yellow";
                case LIME -> "Lime";
                case PINK -> "Pink";
                case HIDDEN -> "Hidden";
            };
        }
    }

    // Per-dimension border data
    private final DimensionBorderData overworldData = new DimensionBorderData();
    private final DimensionBorderData netherData = new DimensionBorderData();
    private final DimensionBorderData endData = new DimensionBorderData();
    
    // Player penalty tracking (not per-dimension)
    private int borderPenaltiesSuffered = 0;
    /**
     * Count of completed open-then-close cycles since the last penalty or reset; markBorderClosed
     * raises it and incrementBorderPenalties zeroes it.
     */
    private int successfulBorderCycles = 0;
    /**
     * Gate for markBorderClosed: a close counts as a cycle only if an open was marked first.
     */
    private boolean hasBorderOpenedThisCycle = false;
    
    // UI settings
    private BoundaryColor boundaryColor = BoundaryColor.HIDDEN;
    
    // Track if data needs saving
    private boolean dirty = false;

    /**
     * Helper method to get border data for a specific dimension
     */
    private DimensionBorderData getDataForDimension(ResourceKey<Level> dimension) {
        // Compares keys by reference against the three vanilla dimension keys. Any other key, null
        // included, falls through to the overworld record, so modded dimensions read and change
        // the overworld settings.
        if (dimension == Level.OVERWORLD) {
            return overworldData;
        } else if (dimension == Level.NETHER) {
            return netherData;
        } else if (dimension == Level.END) {
            return endData;
        } else {
            // For other dimensions (mods/datapacks), default to overworld settings
            return overworldData;
        }
    }
    
    /**
     * Helper method to get border data for a dimension string name
     * Defaults to overworld settings for unknown dimensions
     */
    private DimensionBorderData getDataForDimensionName(String dimensionName) {
        // Matches lowercased names, with or without the minecraft namespace for the nether and
        // end. Everything else, "overworld" included, maps to the overworld record, and a null
        // name throws NullPointerException from toLowerCase.
        return switch (dimensionName.toLowerCase()) {
            case "nether", "the_nether", "minecraft:the_nether" -> netherData;
            case "end", "the_end", "minecraft:the_end" -> endData;
            default -> overworldData; // Default to overworld for unknown dimensions (mods/datapacks)
        };
    }

    // Getters and setters for per-dimension data
    public double getSize(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).size;
    }
    
    public double getSize(String dimensionName) {
        return getDataForDimensionName(dimensionName).size;
    }

    /**
     * Clamps to at least 1 block; a value above maxSize is stored as given, because only
     * startSizeAnimation applies the maxSize cap.
     */
    public void setSize(ResourceKey<Level> dimension, double size) {
        getDataForDimension(dimension).size = Math.max(1, size);
        dirty = true;
    }
    
    public void setSize(String dimensionName, double size) {
        getDataForDimensionName(dimensionName).size = Math.max(1, size);
        dirty = true;
    }
    
    /**
     * Writes one value to both the opening and closing speed, measured in blocks of width change
     * per second of wall-clock time.
     */
    public void setSpeed(ResourceKey<Level> dimension, double speed) {
        DimensionBorderData data = getDataForDimension(dimension);
        data.openSpeed = speed;
        data.closeSpeed = speed;
        dirty = true;
    }
    
    public double getOpenSpeed(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).openSpeed;
    }
    
    /**
     * Takes effect on the next size read of a running animation, because distance is recomputed
     * from the full elapsed time at the current speed rather than accumulated. Ten seconds into an
     * opening at speed 5 the distance is 50; switching to 10 makes it 100 at once.
     */
    public void setOpenSpeed(ResourceKey<Level> dimension, double speed) {
        getDataForDimension(dimension).openSpeed = speed;
        dirty = true;
    }
    
    public double getCloseSpeed(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).closeSpeed;
    }
    
    public void setCloseSpeed(ResourceKey<Level> dimension, double speed) {
        getDataForDimension(dimension).closeSpeed = speed;
        dirty = true;
    }

    public double getCenterX(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).centerX;
    }
    
    public double getCenterX(String dimensionName) {
        return getDataForDimensionName(dimensionName).centerX;
    }

    public void setCenterX(ResourceKey<Level> dimension, double centerX) {
        getDataForDimension(dimension).centerX = centerX;
        dirty = true;
    }
    
    public void setCenterX(String dimensionName, double centerX) {
        getDataForDimensionName(dimensionName).centerX = centerX;
        dirty = true;
    }

    public double getCenterZ(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).centerZ;
    }
    
    public double getCenterZ(String dimensionName) {
        return getDataForDimensionName(dimensionName).centerZ;
    }

    public void setCenterZ(ResourceKey<Level> dimension, double centerZ) {
        getDataForDimension(dimension).centerZ = centerZ;
        dirty = true;
    }
    
    public void setCenterZ(String dimensionName, double centerZ) {
        getDataForDimensionName(dimensionName).centerZ = centerZ;
        dirty = true;
    }

    public boolean isEnabled(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).enabled;
    }
    
    public boolean isEnabled(String dimensionName) {
        return getDataForDimensionName(dimensionName).enabled;
    }

    public void setEnabled(ResourceKey<Level> dimension, boolean enabled) {
        getDataForDimension(dimension).enabled = enabled;
        dirty = true;
    }
    
    public void setEnabled(String dimensionName, boolean enabled) {
        getDataForDimensionName(dimensionName).enabled = enabled;
        dirty = true;
    }

    public int getDamage(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).damage;
    }
    
    public int getDamage(String dimensionName) {
        return getDataForDimensionName(dimensionName).damage;
    }

    public void setDamage(ResourceKey<Level> dimension, int damage) {
        // Negative input is stored as 0.
        getDataForDimension(dimension).damage = Math.max(0, damage);
        dirty = true;
    }
    
    public void setDamage(String dimensionName, int damage) {
        getDataForDimensionName(dimensionName).damage = Math.max(0, damage);
        dirty = true;
    }
    
    public double getDamageBuffer(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).damageBuffer;
    }
    
    public double getDamageBuffer(String dimensionName) {
        return getDataForDimensionName(dimensionName).damageBuffer;
    }
    
    public void setDamageBuffer(ResourceKey<Level> dimension, double damageBuffer) {
        getDataForDimension(dimension).damageBuffer = damageBuffer;
        dirty = true;
    }
    
    public void setDamageBuffer(String dimensionName, double damageBuffer) {
        getDataForDimensionName(dimensionName).damageBuffer = damageBuffer;
        dirty = true;
    }
    
    public WorldBorderDefaults.PenaltyType getPenaltyType(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).penaltyType;
    }
    
    public WorldBorderDefaults.PenaltyType getPenaltyType(String dimensionName) {
        return getDataForDimensionName(dimensionName).penaltyType;
    }
    
    public void setPenaltyType(ResourceKey<Level> dimension, WorldBorderDefaults.PenaltyType penaltyType) {
        getDataForDimension(dimension).penaltyType = penaltyType;
        dirty = true;
    }
    
    public void setPenaltyType(String dimensionName, WorldBorderDefaults.PenaltyType penaltyType) {
        getDataForDimensionName(dimensionName).penaltyType = penaltyType;
        dirty = true;
    }
    
    public double getForce(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).force;
    }
    
    public double getForce(String dimensionName) {
        return getDataForDimensionName(dimensionName).force;
    }
    
    public void setForce(ResourceKey<Level> dimension, double force) {
        // Clamps to 0 through 1,000,000: -2 stores 0 and 5,000,000 stores 1,000,000.
        getDataForDimension(dimension).force = Math.max(0.0, Math.min(force, 1000000.0));
        dirty = true;
    }
    
    public void setForce(String dimensionName, double force) {
        getDataForDimensionName(dimensionName).force = Math.max(0.0, Math.min(force, 1000000.0));
        dirty = true;
    }
    
    public double getMaxSize(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).maxSize;
    }
    
    public double getMaxSize(String dimensionName) {
        return getDataForDimensionName(dimensionName).maxSize;
    }
    
    public void setMaxSize(ResourceKey<Level> dimension, double maxSize) {
        // Clamps to at least 1; lowering it doesn't shrink the current size, it only caps targets
        // later passed to startSizeAnimation.
        getDataForDimension(dimension).maxSize = Math.max(1, maxSize);
        dirty = true;
    }
    
    public void setMaxSize(String dimensionName, double maxSize) {
        getDataForDimensionName(dimensionName).maxSize = Math.max(1, maxSize);
        dirty = true;
    }
    
    // WoW expansion getters and setters
    public long getExpansionDuration(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).expansionDuration;
    }
    
    public long getExpansionDuration(String dimensionName) {
        return getDataForDimensionName(dimensionName).expansionDuration;
    }
    
    public void setExpansionDuration(ResourceKey<Level> dimension, long durationSeconds) {
        // A duration below 1 second is stored as 1.
        getDataForDimension(dimension).expansionDuration = Math.max(1, durationSeconds);
        dirty = true;
    }
    
    public void setExpansionDuration(String dimensionName, long durationSeconds) {
        getDataForDimensionName(dimensionName).expansionDuration = Math.max(1, durationSeconds);
        dirty = true;
    }
    
    public boolean isAccelerateEnabled(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).accelerateEnabled;
    }
    
    public void setAccelerateEnabled(ResourceKey<Level> dimension, boolean enabled) {
        getDataForDimension(dimension).accelerateEnabled = enabled;
        dirty = true;
    }
    
    public int getAccelerateRange(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).accelerateRange;
    }
    
    public void setAccelerateRange(ResourceKey<Level> dimension, int range) {
        // Clamps to at least 1 block; getAnimatedSize uses this value as the gap that triggers the
        // closing jump and, times 3, as the gap that re-arms it.
        getDataForDimension(dimension).accelerateRange = Math.max(1, range);
        dirty = true;
    }
    
    public double getOpenAccelerateMultiplier(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).openAccelerateMultiplier;
    }
    
    public void setOpenAccelerateMultiplier(ResourceKey<Level> dimension, double multiplier) {
        // Clamps to at least 1.0; exactly 1.0 keeps opening linear, because the size reads only
        // take the compounding path above 1.0.
        getDataForDimension(dimension).openAccelerateMultiplier = Math.max(1.0, multiplier);
        dirty = true;
    }
    
    // Loot getters and setters
    public double getItemMagnetDistance(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).itemMagnetDistance;
    }
    
    public void setItemMagnetDistance(ResourceKey<Level> dimension, double distance) {
        // Negative distances are stored as 0.
        getDataForDimension(dimension).itemMagnetDistance = Math.max(0.0, distance);
        dirty = true;
    }
    
    public boolean isItemDespawnEnabled(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).itemDespawnEnabled;
    }
    
    public void setItemDespawnEnabled(ResourceKey<Level> dimension, boolean enabled) {
        getDataForDimension(dimension).itemDespawnEnabled = enabled;
        dirty = true;
    }
    
    public BoundaryColor getBoundaryColor(ResourceKey<Level> dimension) {
        // The dimension argument isn't consulted: one color is kept for the player and returned
        // for every dimension.
        return boundaryColor;
    }
    
    public void setBoundaryColor(ResourceKey<Level> dimension, BoundaryColor color) {
        // Sets the single shared color, whatever key is passed.
        this.boundaryColor = color;
        dirty = true;
    }
    
    // WoW border expansion methods
    public void expandBorderTemporarily(ResourceKey<Level> dimension) {
        // Uses the dimension's configured expansionDuration as the length.
        DimensionBorderData data = getDataForDimension(dimension);
        expandBorderTemporarily(dimension, data.expansionDuration);
    }
    
    public void expandBorderTemporarily(ResourceKey<Level> dimension, long durationSeconds) {
        DimensionBorderData data = getDataForDimension(dimension);
        
        // Returns without marking dirty and leaves the expansion state untouched.
        if (!data.enabled) return; // Don't expand if border is disabled
        
        // Only the first expansion captures originalSize; later calls skip this branch, so
        // repeated expansions keep the pre-expansion size instead of recording maxSize.
        if (!data.isTemporarilyExpanded) {
            // First expansion - store original size and start expansion
            if (data.isAnimating) {
                // A running animation's target is the size the border is heading to, so that
                // target is remembered as the size to return to, rather than a partly animated
                // value.
                data.originalSize = data.animationTargetSize;
            } else {
                data.originalSize = data.size;
            }
            data.isTemporarilyExpanded = true;
            // Deadline in epoch milliseconds; with 3600 seconds it is now plus 3,600,000 ms.
            data.expansionEndTime = System.currentTimeMillis() + (durationSeconds * 1000);

            // Use smooth size animation instead of snapping
            startSizeAnimation(dimension, data.maxSize);
        } else {
            // Already expanded - extend the time only
            long remainingTime = Math.max(0, data.expansionEndTime - System.currentTimeMillis());
            // Extends from the later of now and the old deadline. With 600 s left and a 3600 s
            // duration the new deadline is now plus 4200 s; a deadline already passed counts as 0
            // left, giving now plus 3600 s.
            data.expansionEndTime = System.currentTimeMillis() + remainingTime + (durationSeconds * 1000);

            // Ensure we're at max size with smooth animation if not already there
            if (Math.abs(data.size - data.maxSize) > 0.1 && !data.isAnimating) {
                // Restarts growth only when size is more than 0.1 from maxSize and no animation is
                // running, so a running animation is left alone.
                startSizeAnimation(dimension, data.maxSize);
            }
        }
        
        dirty = true;
    }
    
    public void setTemporarilyExpanded(ResourceKey<Level> dimension, boolean expanded, long expansionEndTime) {
        DimensionBorderData data = getDataForDimension(dimension);

        // Writes both fields as given, without touching sizes or animations; the end time is taken
        // as passed, whether it is absolute or remaining milliseconds.
        data.isTemporarilyExpanded = expanded;
        data.expansionEndTime = expansionEndTime;
        dirty = true;
    }
    
    public boolean checkAndRestoreExpiredExpansion(ResourceKey<Level> dimension) {
        DimensionBorderData data = getDataForDimension(dimension);
        
        long currentTime = System.currentTimeMillis();
        long timeRemaining = data.expansionEndTime - currentTime;

        // Fires once per expansion: both fields are cleared below, so later calls return false
        // until the border is expanded again.
        if (data.isTemporarilyExpanded && currentTime >= data.expansionEndTime) {
            // Expansion expired - start smooth closing animation to original size
            data.isTemporarilyExpanded = false;
            data.expansionEndTime = 0;

            // If border is currently animating, start the close from the
            // current animated size to avoid visual jumps
            if (data.isAnimating) {
                // Get fresh current size before overriding
                double currentAnimatedSize = getAnimatedSize(dimension);
                // The getAnimatedSize call above has already written the sampled size into size
                // and may itself have ended the animation. These assignments restart a closing
                // animation from that sample regardless, so the border shrinks from where it
                // actually is.
                data.animationStartSize = currentAnimatedSize;
                data.animationTargetSize = data.originalSize;
                data.animationStartTime = System.currentTimeMillis();
                data.accelerationApplied = false;
                data.lastAccelerationCheckpointDistance = 0.0;
                data.currentOpenSpeedMultiplier = 1.0;
                data.isAnimating = true;
            } else {
                // Not animating - use current size
                startSizeAnimation(dimension, data.originalSize);
            }

            dirty = true;

            // True only on the call that ends the expansion.
            return true; // Expansion expired
        }

        return false; // No expiration
    }
    
    public void forceCloseBorder(ResourceKey<Level> dimension) {
        DimensionBorderData data = getDataForDimension(dimension);
        
        // Snaps straight back to originalSize with no animation, clearing animation, acceleration
        // and expansion state in one step.
        data.size = data.originalSize;
        data.isAnimating = false;
        data.wasAnimatingLastTick = false;
        data.animationStartSize = data.originalSize;
        data.animationTargetSize = data.originalSize;
        data.animationStartTime = 0;
        data.accelerationApplied = false;
        data.lastAccelerationCheckpointDistance = 0.0;
        data.isTemporarilyExpanded = false;
        data.expansionEndTime = 0;
        dirty = true;
    }
    
    public boolean isPositionOutsideBorder(ResourceKey<Level> dimension, double x, double z) {
        DimensionBorderData data = getDataForDimension(dimension);
        double borderCenterX = data.centerX;
        double borderCenterZ = data.centerZ;

        // Use animated size if currently animating, otherwise use final size
        double currentSize = data.isAnimating ? getAnimatedSize(dimension) : data.size;
        // Reading the animated size also writes it back into size and may end the animation; no
        // player position is passed, so the closing jump is never triggered from here.
        double borderRadius = currentSize / 2.0;

        // Check if position is more than borderRadius blocks away from center in either axis
        double distanceX = Math.abs(x - borderCenterX);
        double distanceZ = Math.abs(z - borderCenterZ);

        // Position is outside if it's more than borderRadius blocks away from center in either dimension
        double maxDistanceFromCenter = Math.max(distanceX, distanceZ);

        // Square test on the larger axis offset, and strict: with center (0, 0) and size 30 the
        // radius is 15, so (15, -15) is inside and (15.5, 0) is outside.
        return maxDistanceFromCenter > borderRadius;
    }
    
    public long getRemainingExpansionTime(ResourceKey<Level> dimension) {
        DimensionBorderData data = getDataForDimension(dimension);
        
        // Returns 0 when not expanded, and also for a deadline that has passed but hasn't yet been
        // processed by checkAndRestoreExpiredExpansion.
        if (!data.isTemporarilyExpanded) return 0;
        
        long remaining = data.expansionEndTime - System.currentTimeMillis();
        // Integer division drops the fraction: 1,999 ms left reports 1 second, and 999 ms reports
        // 0.
        return Math.max(0, remaining / 1000); // Return in seconds
    }
    
    /**
     * Convert absolute expiration times to remaining time for all dimensions.
     */
    public void convertExpansionTimesToRemainingTime() {
        // Rewrites each expanded record's deadline as milliseconds left from now, clamped at 0.
        // Until the inverse call runs, checkAndRestoreExpiredExpansion would read these small
        // values as past deadlines and end the expansion.
        long currentTime = System.currentTimeMillis();
        
        if (overworldData.isTemporarilyExpanded && overworldData.expansionEndTime > 0) {
            long remaining = Math.max(0, overworldData.expansionEndTime - currentTime);
            // A deadline already passed stores 0, and the inverse method skips zero values, so
            // that expansion keeps end time 0 and expires on its next check.
            overworldData.expansionEndTime = remaining; // Store as remaining milliseconds
        }
        
        if (netherData.isTemporarilyExpanded && netherData.expansionEndTime > 0) {
            long remaining = Math.max(0, netherData.expansionEndTime - currentTime);
            netherData.expansionEndTime = remaining; // Store as remaining milliseconds
        }
        
        if (endData.isTemporarilyExpanded && endData.expansionEndTime > 0) {
            long remaining = Math.max(0, endData.expansionEndTime - currentTime);
            endData.expansionEndTime = remaining; // Store as remaining milliseconds
        }
    }
    
    /**
     * Convert remaining time back to absolute expiration times for all dimensions.
     */
    public void convertRemainingTimesToExpansionTimes() {
        // Adds the current time back to each positive remaining value, so 120,000 ms left becomes
        // a deadline two minutes after this call, and time between the two calls isn't charged to
        // the expansion. Calling it twice in a row adds the clock twice.
        long currentTime = System.currentTimeMillis();
        
        if (overworldData.isTemporarilyExpanded && overworldData.expansionEndTime > 0) {
            overworldData.expansionEndTime = currentTime + overworldData.expansionEndTime;
        }
        
        if (netherData.isTemporarilyExpanded && netherData.expansionEndTime > 0) {
            netherData.expansionEndTime = currentTime + netherData.expansionEndTime;
        }
        
        if (endData.isTemporarilyExpanded && endData.expansionEndTime > 0) {
            endData.expansionEndTime = currentTime + endData.expansionEndTime;
        }
    }
    
    // Additional getters for internal use
    public boolean isTemporarilyExpanded(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).isTemporarilyExpanded;
    }
    
    public double getOriginalSize(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).originalSize;
    }
    
    public long getExpansionEndTime(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).expansionEndTime;
    }

    // Legacy methods for backward compatibility (use overworld data)
    public double getSize() { return getSize(Level.OVERWORLD); }
    /**
     * These single-argument forms all go through the keyed overloads with the overworld key, so
     * they keep the same clamps and dirty marking.
     */
    public void setSize(double size) { setSize(Level.OVERWORLD, size); }
    public double getCenterX() { return getCenterX(Level.OVERWORLD); }
    public void setCenterX(double centerX) { setCenterX(Level.OVERWORLD, centerX); }
    public double getCenterZ() { return getCenterZ(Level.OVERWORLD); }
    public void setCenterZ(double centerZ) { setCenterZ(Level.OVERWORLD, centerZ); }
    public boolean isEnabled() { return isEnabled(Level.OVERWORLD); }
    public void setEnabled(boolean enabled) { setEnabled(Level.OVERWORLD, enabled); }
    public int getDamage() { return getDamage(Level.OVERWORLD); }
    public void setDamage(int damage) { setDamage(Level.OVERWORLD, damage); }
    public double getDamageBuffer() { return getDamageBuffer(Level.OVERWORLD); }
    public void setDamageBuffer(double damageBuffer) { setDamageBuffer(Level.OVERWORLD, damageBuffer); }
    public WorldBorderDefaults.PenaltyType getPenaltyType() { return getPenaltyType(Level.OVERWORLD); }
    public void setPenaltyType(WorldBorderDefaults.PenaltyType penaltyType) { setPenaltyType(Level.OVERWORLD, penaltyType); }
    public double getMaxSize() { return getMaxSize(Level.OVERWORLD); }
    public void setMaxSize(double maxSize) { setMaxSize(Level.OVERWORLD, maxSize); }
    public long getExpansionDuration() { return getExpansionDuration(Level.OVERWORLD); }
    public void setExpansionDuration(long durationSeconds) { setExpansionDuration(Level.OVERWORLD, durationSeconds); }

    public int getBorderPenaltiesSuffered() {
        return borderPenaltiesSuffered;
    }

    public void incrementBorderPenalties() {
        // A penalty breaks the streak: the cycle count and the pending open are cleared along with
        // the increment.
        borderPenaltiesSuffered++;
        successfulBorderCycles = 0;
        hasBorderOpenedThisCycle = false;
        dirty = true;
    }

    public int getSuccessfulBorderCycles() {
        return successfulBorderCycles;
    }

    /**
     * Arms markBorderClosed; marking open twice before a close still yields one cycle.
     */
    public void markBorderOpened() {
        hasBorderOpenedThisCycle = true;
        dirty = true;
    }

    public void markBorderClosed() {
        // Counts a cycle only when an open was marked since the last close or penalty: open then
        // close gives 1, and a second close with no open between leaves it at 1 without marking
        // dirty.
        if (hasBorderOpenedThisCycle) {
            successfulBorderCycles++;
            hasBorderOpenedThisCycle = false;
            dirty = true;
        }
    }

    public void resetBorderCycles() {
        // Clears the streak but leaves borderPenaltiesSuffered unchanged.
        successfulBorderCycles = 0;
        hasBorderOpenedThisCycle = false;
        dirty = true;
    }

    // Serialization for persistence
    public CompoundTag serializeNBT() {
        // Writes one compound per dimension under Overworld, Nether and End with identical keys,
        // plus the player-wide values at the top level; loadDimensionData and deserializeNBT read
        // the same keys back.
        CompoundTag tag = new CompoundTag();
        
        // Overworld data
        CompoundTag overworldTag = new CompoundTag();
        overworldTag.putDouble("Size", overworldData.size);
        overworldTag.putDouble("OpenSpeed", overworldData.openSpeed);
        overworldTag.putDouble("CloseSpeed", overworldData.closeSpeed);
        overworldTag.putDouble("CenterX", overworldData.centerX);
        overworldTag.putDouble("CenterZ", overworldData.centerZ);
        overworldTag.putBoolean("Enabled", overworldData.enabled);
        overworldTag.putInt("Damage", overworldData.damage);
        overworldTag.putDouble("DamageBuffer", overworldData.damageBuffer);
        // Enums are stored by constant name, so loading depends on that name still existing;
        // unknown names fall back to a default on load.
        overworldTag.putString("PenaltyType", overworldData.penaltyType.name());
        overworldTag.putDouble("Force", overworldData.force);
        overworldTag.putDouble("MaxSize", overworldData.maxSize);
        overworldTag.putLong("ExpansionDuration", overworldData.expansionDuration);
        overworldTag.putBoolean("IsTemporarilyExpanded", overworldData.isTemporarilyExpanded);
        overworldTag.putDouble("OriginalSize", overworldData.originalSize);
        // Written as held, which is an absolute epoch-millisecond deadline unless
        // convertExpansionTimesToRemainingTime ran first and replaced it with remaining
        // milliseconds.
        overworldTag.putLong("ExpansionEndTime", overworldData.expansionEndTime);
        overworldTag.putBoolean("AccelerateEnabled", overworldData.accelerateEnabled);
        overworldTag.putInt("AccelerateRange", overworldData.accelerateRange);
        overworldTag.putDouble("LastAccelerationCheckpointDistance", overworldData.lastAccelerationCheckpointDistance);
        overworldTag.putDouble("OpenAccelerateMultiplier", overworldData.openAccelerateMultiplier);
        overworldTag.putDouble("ItemMagnetDistance", overworldData.itemMagnetDistance);
        overworldTag.putBoolean("ItemDespawnEnabled", overworldData.itemDespawnEnabled);
        overworldTag.putBoolean("IsAnimating", overworldData.isAnimating);
        overworldTag.putDouble("AnimationStartSize", overworldData.animationStartSize);
        overworldTag.putDouble("AnimationTargetSize", overworldData.animationTargetSize);
        // Absolute wall-clock time, so after a reload, time spent unloaded counts as elapsed
        // animation time.
        overworldTag.putLong("AnimationStartTime", overworldData.animationStartTime);
        overworldTag.putBoolean("AccelerationApplied", overworldData.accelerationApplied);
        overworldTag.putDouble("CurrentOpenSpeedMultiplier", overworldData.currentOpenSpeedMultiplier);
        tag.put("Overworld", overworldTag);
        
        // Nether data
        CompoundTag netherTag = new CompoundTag();
        netherTag.putDouble("Size", netherData.size);
        netherTag.putDouble("OpenSpeed", netherData.openSpeed);
        netherTag.putDouble("CloseSpeed", netherData.closeSpeed);
        netherTag.putDouble("CenterX", netherData.centerX);
        netherTag.putDouble("CenterZ", netherData.centerZ);
        netherTag.putBoolean("Enabled", netherData.enabled);
        netherTag.putInt("Damage", netherData.damage);
        netherTag.putDouble("DamageBuffer", netherData.damageBuffer);
        netherTag.putString("PenaltyType", netherData.penaltyType.name());
        netherTag.putDouble("Force", netherData.force);
        netherTag.putDouble("MaxSize", netherData.maxSize);
        netherTag.putLong("ExpansionDuration", netherData.expansionDuration);
        netherTag.putBoolean("IsTemporarilyExpanded", netherData.isTemporarilyExpanded);
        netherTag.putDouble("OriginalSize", netherData.originalSize);
        netherTag.putLong("ExpansionEndTime", netherData.expansionEndTime);
        netherTag.putBoolean("AccelerateEnabled", netherData.accelerateEnabled);
        netherTag.putInt("AccelerateRange", netherData.accelerateRange);
        netherTag.putDouble("LastAccelerationCheckpointDistance", netherData.lastAccelerationCheckpointDistance);
        netherTag.putDouble("OpenAccelerateMultiplier", netherData.openAccelerateMultiplier);
        netherTag.putDouble("ItemMagnetDistance", netherData.itemMagnetDistance);
        netherTag.putBoolean("ItemDespawnEnabled", netherData.itemDespawnEnabled);
        netherTag.putBoolean("IsAnimating", netherData.isAnimating);
        netherTag.putDouble("AnimationStartSize", netherData.animationStartSize);
        netherTag.putDouble("AnimationTargetSize", netherData.animationTargetSize);
        netherTag.putLong("AnimationStartTime", netherData.animationStartTime);
        netherTag.putBoolean("AccelerationApplied", netherData.accelerationApplied);
        netherTag.putDouble("CurrentOpenSpeedMultiplier", netherData.currentOpenSpeedMultiplier);
        // Same keys as the overworld block; a key added to one block also has to be added to the
        // other two and to loadDimensionData.
        tag.put("Nether", netherTag);
        
        // End data
        CompoundTag endTag = new CompoundTag();
        endTag.putDouble("Size", endData.size);
        endTag.putDouble("OpenSpeed", endData.openSpeed);
        endTag.putDouble("CloseSpeed", endData.closeSpeed);
        endTag.putDouble("CenterX", endData.centerX);
        endTag.putDouble("CenterZ", endData.centerZ);
        endTag.putBoolean("Enabled", endData.enabled);
        endTag.putInt("Damage", endData.damage);
        endTag.putDouble("DamageBuffer", endData.damageBuffer);
        endTag.putString("PenaltyType", endData.penaltyType.name());
        endTag.putDouble("Force", endData.force);
        endTag.putDouble("MaxSize", endData.maxSize);
        endTag.putLong("ExpansionDuration", endData.expansionDuration);
        endTag.putBoolean("IsTemporarilyExpanded", endData.isTemporarilyExpanded);
        endTag.putDouble("OriginalSize", endData.originalSize);
        endTag.putLong("ExpansionEndTime", endData.expansionEndTime);
        endTag.putBoolean("AccelerateEnabled", endData.accelerateEnabled);
        endTag.putInt("AccelerateRange", endData.accelerateRange);
        endTag.putDouble("LastAccelerationCheckpointDistance", endData.lastAccelerationCheckpointDistance);
        endTag.putDouble("OpenAccelerateMultiplier", endData.openAccelerateMultiplier);
        endTag.putDouble("ItemMagnetDistance", endData.itemMagnetDistance);
        endTag.putBoolean("ItemDespawnEnabled", endData.itemDespawnEnabled);
        endTag.putBoolean("IsAnimating", endData.isAnimating);
        endTag.putDouble("AnimationStartSize", endData.animationStartSize);
        endTag.putDouble("AnimationTargetSize", endData.animationTargetSize);
        endTag.putLong("AnimationStartTime", endData.animationStartTime);
        endTag.putBoolean("AccelerationApplied", endData.accelerationApplied);
        endTag.putDouble("CurrentOpenSpeedMultiplier", endData.currentOpenSpeedMultiplier);
        tag.put("End", endTag);
        
        // Player penalty data (not per-dimension)
        tag.putInt("BorderPenaltiesSuffered", borderPenaltiesSuffered);
        tag.putInt("SuccessfulBorderCycles", successfulBorderCycles);
        tag.putBoolean("HasBorderOpenedThisCycle", hasBorderOpenedThisCycle);
        // Stored as a constant name; a name that no longer matches loads as HIDDEN.
        tag.putString("BoundaryColor", boundaryColor.name());
        
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        // Load dimension data
        if (tag.contains("Overworld", Tag.TAG_COMPOUND)) {
            // An Overworld compound marks the per-dimension layout; Nether and End are only looked
            // for inside this branch, and a flat tag is read into the overworld record alone.
            CompoundTag overworldTag = tag.getCompound("Overworld");
            loadDimensionData(overworldData, overworldTag);
            
            if (tag.contains("Nether", Tag.TAG_COMPOUND)) {
                CompoundTag netherTag = tag.getCompound("Nether");
                loadDimensionData(netherData, netherTag);
            }
            
            if (tag.contains("End", Tag.TAG_COMPOUND)) {
                CompoundTag endTag = tag.getCompound("End");
                loadDimensionData(endData, endTag);
            }
        } else {
            // Legacy: load into overworld data if old format detected
            loadDimensionData(overworldData, tag);
        }
        
        // Load player penalty data
        if (tag.contains("BorderPenaltiesSuffered", Tag.TAG_INT)) {
            // Each player-wide value is read only when its key has the expected tag type;
            // otherwise the field keeps whatever this object already held.
            borderPenaltiesSuffered = tag.getInt("BorderPenaltiesSuffered");
        }
        if (tag.contains("SuccessfulBorderCycles", Tag.TAG_INT)) {
            successfulBorderCycles = tag.getInt("SuccessfulBorderCycles");
        }
        if (tag.contains("HasBorderOpenedThisCycle", Tag.TAG_BYTE)) {
            hasBorderOpenedThisCycle = tag.getBoolean("HasBorderOpenedThisCycle");
        }
        // Checked for presence without a type check; a value that isn't a known constant name ends
        // in HIDDEN through the catch.
        if (tag.contains("BoundaryColor")) {
            try {
                boundaryColor = BoundaryColor.valueOf(tag.getString("BoundaryColor"));
            } catch (IllegalArgumentException e) {
                boundaryColor = BoundaryColor.HIDDEN;
            }
        }
    }
    
    private void loadDimensionData(DimensionBorderData data, CompoundTag tag) {
        // Each key is applied only when present with the expected tag type, so missing keys leave
        // the record's current values in place. Only Force is clamped again here; other values
        // load as stored.
        if (tag.contains("Size", Tag.TAG_DOUBLE)) {
            data.size = tag.getDouble("Size");
        }
        // Backward compatibility: migrate old "Speed" to both openSpeed and closeSpeed
        if (tag.contains("OpenSpeed", Tag.TAG_DOUBLE)) {
            // OpenSpeed wins when present; otherwise a single Speed value fills in for whichever
            // of the two speeds is missing.
            data.openSpeed = tag.getDouble("OpenSpeed");
        } else if (tag.contains("Speed", Tag.TAG_DOUBLE)) {
            data.openSpeed = tag.getDouble("Speed");
        }
        if (tag.contains("CloseSpeed", Tag.TAG_DOUBLE)) {
            data.closeSpeed = tag.getDouble("CloseSpeed");
        } else if (tag.contains("Speed", Tag.TAG_DOUBLE)) {
            data.closeSpeed = tag.getDouble("Speed");
        }
        if (tag.contains("CenterX", Tag.TAG_DOUBLE)) {
            data.centerX = tag.getDouble("CenterX");
        }
        if (tag.contains("CenterZ", Tag.TAG_DOUBLE)) {
            data.centerZ = tag.getDouble("CenterZ");
        }
        if (tag.contains("Enabled", Tag.TAG_BYTE)) {
            data.enabled = tag.getBoolean("Enabled");
        }
        if (tag.contains("Damage", Tag.TAG_INT)) {
            data.damage = tag.getInt("Damage");
        }
        if (tag.contains("DamageBuffer", Tag.TAG_DOUBLE)) {
            data.damageBuffer = tag.getDouble("DamageBuffer");
        }
        if (tag.contains("PenaltyType")) {
            try {
                // An unknown name resets to DAMAGE instead of keeping the previous value.
                data.penaltyType = WorldBorderDefaults.PenaltyType.valueOf(tag.getString("PenaltyType"));
            } catch (IllegalArgumentException e) {
                data.penaltyType = WorldBorderDefaults.PenaltyType.DAMAGE;
            }
        }
        if (tag.contains("Force", Tag.TAG_DOUBLE)) {
            data.force = Math.max(0.0, Math.min(tag.getDouble("Force"), 1000000.0));
        }
        if (tag.contains("MaxSize", Tag.TAG_DOUBLE)) {
            data.maxSize = tag.getDouble("MaxSize");
        }
        if (tag.contains("ExpansionDuration", Tag.TAG_LONG)) {
            data.expansionDuration = tag.getLong("ExpansionDuration");
        }
        if (tag.contains("IsTemporarilyExpanded", Tag.TAG_BYTE)) {
            data.isTemporarilyExpanded = tag.getBoolean("IsTemporarilyExpanded");
        }
        if (tag.contains("OriginalSize", Tag.TAG_DOUBLE)) {
            data.originalSize = tag.getDouble("OriginalSize");
        }
        if (tag.contains("ExpansionEndTime", Tag.TAG_LONG)) {
            data.expansionEndTime = tag.getLong("ExpansionEndTime");
        }
        if (tag.contains("AccelerateEnabled", Tag.TAG_BYTE)) {
            data.accelerateEnabled = tag.getBoolean("AccelerateEnabled");
        }
        if (tag.contains("AccelerateRange", Tag.TAG_INT)) {
            data.accelerateRange = tag.getInt("AccelerateRange");
        }
        if (tag.contains("LastAccelerationCheckpointDistance", Tag.TAG_DOUBLE)) {
            data.lastAccelerationCheckpointDistance = tag.getDouble("LastAccelerationCheckpointDistance");
        }
        if (tag.contains("OpenAccelerateMultiplier", Tag.TAG_DOUBLE)) {
            data.openAccelerateMultiplier = tag.getDouble("OpenAccelerateMultiplier");
        }
        if (tag.contains("ItemMagnetDistance", Tag.TAG_DOUBLE)) {
            data.itemMagnetDistance = tag.getDouble("ItemMagnetDistance");
        }
        if (tag.contains("ItemDespawnEnabled", Tag.TAG_BYTE)) {
            data.itemDespawnEnabled = tag.getBoolean("ItemDespawnEnabled");
        }
        if (tag.contains("IsAnimating", Tag.TAG_BYTE)) {
            // For a running animation, a missing start or target size falls back to the loaded
            // size; with both missing there is no distance left, and the first size read completes
            // the animation.
            data.isAnimating = tag.getBoolean("IsAnimating");
            if (data.isAnimating) {
                // Restore animation state if it was in progress
                if (tag.contains("AnimationStartSize", Tag.TAG_DOUBLE)) {
                    data.animationStartSize = tag.getDouble("AnimationStartSize");
                } else {
                    data.animationStartSize = data.size;
                }
                if (tag.contains("AnimationTargetSize", Tag.TAG_DOUBLE)) {
                    data.animationTargetSize = tag.getDouble("AnimationTargetSize");
                } else {
                    data.animationTargetSize = data.size;
                }
                if (tag.contains("AnimationStartTime", Tag.TAG_LONG)) {
                    // The stored start time is absolute, so time passed while the data was
                    // unloaded counts toward the animation's progress.
                    data.animationStartTime = tag.getLong("AnimationStartTime");
                } else {
                    // No stored start time: restart the animation from now
                    data.animationStartTime = System.currentTimeMillis();
                }
                // AccelerationApplied and CurrentOpenSpeedMultiplier are only restored for a
                // running animation; otherwise they keep their current values.
                if (tag.contains("AccelerationApplied", Tag.TAG_BYTE)) {
                    data.accelerationApplied = tag.getBoolean("AccelerationApplied");
                }
                if (tag.contains("CurrentOpenSpeedMultiplier", Tag.TAG_DOUBLE)) {
                    data.currentOpenSpeedMultiplier = tag.getDouble("CurrentOpenSpeedMultiplier");
                }
            } else {
                // Not animating, use current size
                data.animationStartSize = data.size;
                data.animationTargetSize = data.size;
            }
        } else {
            // Legacy: not animating, use current size
            data.isAnimating = false;
            data.animationStartSize = data.size;
            data.animationTargetSize = data.size;
        }
    }

    // Cache management
    public void invalidate() {
        // Forces a save by marking dirty without changing any value.
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        // serializeNBT doesn't clear the flag, so it stays set after writing until this is called
        // with false.
        this.dirty = dirty;
    }
    
    // Animation methods for smooth border size changes
    public void startSizeAnimation(ResourceKey<Level> dimension, double targetSize) {
        DimensionBorderData data = getDataForDimension(dimension);
        // Caps the target at maxSize but sets no floor: a target of 5000 with maxSize 1000
        // animates to 1000.
        targetSize = Math.min(targetSize, data.maxSize); // Enforce maxSize
        
        // Starts from size as last written by a size read, not from a fresh sample of an animation
        // that may still be running.
        data.animationStartSize = data.size;
        data.animationTargetSize = targetSize;
        // Resetting the start time and the acceleration latch makes every new animation begin with
        // zero elapsed distance and a re-armed closing jump.
        data.animationStartTime = System.currentTimeMillis();
        data.accelerationApplied = false;
        data.lastAccelerationCheckpointDistance = 0.0;
        data.currentOpenSpeedMultiplier = 1.0; // Reset multiplier for new animation
        data.isAnimating = true;
        dirty = true;
    }
    
    public void startSizeAnimation(String dimensionName, double targetSize) {
        // Same steps as the keyed overload, with the record chosen by name.
        DimensionBorderData data = getDataForDimensionName(dimensionName);
        targetSize = Math.min(targetSize, data.maxSize); // Enforce maxSize
        
        data.animationStartSize = data.size;
        data.animationTargetSize = targetSize;
        data.animationStartTime = System.currentTimeMillis();
        data.accelerationApplied = false;
        data.lastAccelerationCheckpointDistance = 0.0;
        data.currentOpenSpeedMultiplier = 1.0; // Reset multiplier for new animation
        data.isAnimating = true;
        dirty = true;
    }
    
    public double getAnimatedSize(ResourceKey<Level> dimension) {
        // Passing no player position disables the closing jump, leaving plain linear shrinking.
        return getAnimatedSize(dimension, null);
    }

    /**
     * An animation whose target equals its start doesn't count as closing.
     */
    public boolean isClosing(ResourceKey<Level> dimension) {
        DimensionBorderData data = getDataForDimension(dimension);
        // An animation is closing if it's in progress and the target is smaller than the start.
        return data.isAnimating && data.animationTargetSize < data.animationStartSize;
    }

    public double getAnimatedSize(ResourceKey<Level> dimension, BlockPos playerPos) {
        // Derives the size from elapsed wall-clock time and writes it back into size, so a read
        // also advances stored state: it ends the animation when the full distance is covered and
        // can rebase a closing animation through the player-triggered jump.
        DimensionBorderData data = getDataForDimension(dimension);
        
        if (!data.isAnimating) {
            return data.size;
        }
        
        // Elapsed time uses System.currentTimeMillis, the same clock as every start time and
        // deadline in this class.
        long elapsedTime = System.currentTimeMillis() - data.animationStartTime;
        double elapsedSeconds = elapsedTime / 1000.0;
        // Whole seconds by integer division, used as the exponent for the current opening rate.
        long elapsedWholeSeconds = elapsedTime / 1000;
        
        // Calculate distance to travel using speed/sec
        double sizeDifference = data.animationTargetSize - data.animationStartSize;
        
        // Determine speed based on whether we're opening or closing
        boolean isOpening = sizeDifference > 0;
        // A zero change counts as closing and uses closeSpeed; with a positive speed it covers
        // zero distance at once and completes below.
        double speedToUse = isOpening ? data.openSpeed : data.closeSpeed;

        // Apply per-second acceleration for opening (openAccelerateMultiplier ^ fullSecondsSpent)
        if (isOpening && data.openAccelerateMultiplier > 1.0) {
            // Calculate multiplier based on whole seconds spent opening
            // At 0-1 seconds: multiplier^0 = 1.0x
            // At 1-2 seconds: multiplier^1
            // At 2-3 seconds: multiplier^2
            // etc.
            // The multiplier is kept on the data so other readers can see the current rate. With
            // multiplier 1.5 it reads 1.0 during the first second, 1.5 during the second and 2.25
            // during the third.
            data.currentOpenSpeedMultiplier = Math.pow(data.openAccelerateMultiplier, elapsedWholeSeconds);
            speedToUse = data.openSpeed * data.currentOpenSpeedMultiplier;
        } else {
            data.currentOpenSpeedMultiplier = 1.0; // Reset if not opening or no multiplier
        }
        
        // For an accelerated opening the product is zero only when openSpeed is zero, so this case
        // comes down to a zero opening or closing speed.
        if (speedToUse == 0) {
            // Speed 0 means instant - set size immediately to target
            data.size = data.animationTargetSize;
            data.isAnimating = false;
            dirty = true;
            return data.size;
        }
        
        // Calculate total distance that should have been traveled by now, accounting for acceleration
        double distanceTraveled;
        // Integrates the stepwise rate: each whole second i adds openSpeed times multiplier^i, and
        // the partial second runs at the current second's rate. With openSpeed 5, multiplier 2 and
        // 2.5 s elapsed: 5 + 10 + 5 x 4 x 0.5 = 25 blocks.
        if (isOpening && data.openAccelerateMultiplier > 1.0) {
            // Calculate actual distance traveled with acceleration applied per second
            long fullSecondsPassed = (long) elapsedSeconds;
            double fractionalSecond = elapsedSeconds - fullSecondsPassed;
            
            // Calculate distance for each completed second at its respective speed
            distanceTraveled = 0.0;
            // Runs once per whole second elapsed, so the loop's cost grows with the animation's
            // age.
            for (long i = 0; i < fullSecondsPassed; i++) {
                // Speed during second i: openSpeed * multiplier^i
                double multiplierForThisSecond = Math.pow(data.openAccelerateMultiplier, i);
                distanceTraveled += data.openSpeed * multiplierForThisSecond; // * 1 second
            }
            
            // Add distance traveled in the current partial second
            if (fractionalSecond > 0) {
                // Speed during partial second is the multiplier^fullSecondsPassed
                double multiplierForCurrentSecond = Math.pow(data.openAccelerateMultiplier, fullSecondsPassed);
                distanceTraveled += data.openSpeed * multiplierForCurrentSecond * fractionalSecond;
            }
        } else {
            // No acceleration - simple linear calculation
            distanceTraveled = elapsedSeconds * speedToUse;
        }
        
        // Since size always equals animationStartSize ± distanceTraveled,
        // we know we're done when total distance reaches what we need
        double distanceNeeded = Math.abs(sizeDifference);
        
        // Completion is tested on distance rather than size, so it works in both directions:
        // opening at 5 blocks per second from 30 to 1000 needs 970 blocks and ends after 194
        // seconds.
        if (distanceTraveled >= distanceNeeded) {
            // We've traveled the full distance needed
            data.size = data.animationTargetSize;
            // Clearing the latch here lets the next closing animation jump again.
            data.isAnimating = false;
            data.accelerationApplied = false; // Reset for next animation
            dirty = true;
            return data.size;
        }
        
        // Calculate new size (by construction, this will equal an intermediate position between start and target)
        if (isOpening) {
            // Opening: increase from start toward target
            data.size = Math.min(data.animationStartSize + distanceTraveled, data.animationTargetSize);
        } else {
            // Closing: decrease from start toward target
            
            // Check for acceleration if applicable
            if (data.accelerateEnabled && playerPos != null) {
                // Calculate distances from the border where it is now, before this tick's jump
                double borderRadius = (data.animationStartSize - distanceTraveled) / 2.0;
                double playerDistanceX = Math.abs(playerPos.getX() - data.centerX);
                double playerDistanceZ = Math.abs(playerPos.getZ() - data.centerZ);
                double playerMaxDistance = Math.max(playerDistanceX, playerDistanceZ);
                // Distance uses the larger axis offset, matching the square border test in
                // isPositionOutsideBorder. Example: current size 200 (radius 100) with the player at
                // x=30, z=-10 from center gives max distance 30, so the player is 70 blocks inside
                // the edge.
                double distanceFromEdge = borderRadius - playerMaxDistance;
                
                // Allow re-triggering of acceleration if player has moved far away from the edge again (3x the range)
                if (data.accelerationApplied && distanceFromEdge > data.accelerateRange * 3.0) {
                    // The re-arm threshold is three times the trigger gap: with range 50, the jump
                    // can fire again only once the player is more than 150 blocks inside the
                    // current edge.
                    data.accelerationApplied = false;
                    data.lastAccelerationCheckpointDistance = 0.0;
                }
                
                if (!data.accelerationApplied) {
                    // Triggers when the player is more than accelerateRange inside the edge, and
                    // moves the border in to sit accelerateRange beyond the player. With range 50,
                    // a 1000-wide border and the player 100 from center on the larger axis, the
                    // gap is 400 and the new width is (100 + 50) x 2 = 300.
                    if (distanceFromEdge > data.accelerateRange) {
                        // Player is more than accelerate range from the border edge - jump ahead
                        // Border trails player if player is within range
                        double newBorderRadius = playerMaxDistance + data.accelerateRange;
                        double newBorderSize = newBorderRadius * 2.0;
                        
                        // Only accelerate if new size is still larger than target size
                        if (newBorderSize > data.animationTargetSize) {
                            // Rebasing the start size and start time makes the close continue at
                            // closeSpeed from the new width, with elapsed time counted from this
                            // moment.
                            data.animationStartSize = newBorderSize;
                            data.animationStartTime = System.currentTimeMillis();
                            data.accelerationApplied = true;
                            data.lastAccelerationCheckpointDistance = playerMaxDistance;
                            
                            data.size = newBorderSize;
                            dirty = true;
                            return data.size;
                        } else {
                            // New size would not exceed target - skip acceleration
                            // Border will trail behind but won't accelerate
                            data.accelerationApplied = true;
                            // Latched even without a jump, so the test isn't repeated on every
                            // read until the re-arm condition holds.
                            data.lastAccelerationCheckpointDistance = playerMaxDistance;
                        }
                    }
                }
            }
            
            // Stays above the target, because the completion test has already returned whenever
            // the full distance was covered.
            data.size = data.animationStartSize - distanceTraveled; // Normal shrinking
        }
        
        return data.size;
    }
    
    public double getAnimatedSize(String dimensionName) {
        // Name-based read with the same timing and completion rules as the keyed one, but without
        // the closing jump; it also leaves currentOpenSpeedMultiplier and accelerationApplied as
        // they are.
        DimensionBorderData data = getDataForDimensionName(dimensionName);
        
        if (!data.isAnimating) {
            return data.size;
        }
        
        long elapsedTime = System.currentTimeMillis() - data.animationStartTime;
        double elapsedSeconds = elapsedTime / 1000.0;
        
        // Calculate distance to travel using speed/sec
        double sizeDifference = data.animationTargetSize - data.animationStartSize;
        boolean isOpening = sizeDifference > 0;
        double speedToUse = isOpening ? data.openSpeed : data.closeSpeed;
        
        if (speedToUse == 0) {
            data.size = data.animationTargetSize;
            data.isAnimating = false;
            dirty = true;
            return data.size;
        }
        
        // Calculate distance traveled, accounting for acceleration if opening
        double distanceTraveled;
        if (isOpening && data.openAccelerateMultiplier > 1.0) {
            long fullSecondsPassed = (long) elapsedSeconds;
            double fractionalSecond = elapsedSeconds - fullSecondsPassed;
            
            distanceTraveled = 0.0;
            for (long i = 0; i < fullSecondsPassed; i++) {
                double multiplierForThisSecond = Math.pow(data.openAccelerateMultiplier, i);
                distanceTraveled += data.openSpeed * multiplierForThisSecond; // * 1 second
            }
            
            if (fractionalSecond > 0) {
                double multiplierForCurrentSecond = Math.pow(data.openAccelerateMultiplier, fullSecondsPassed);
                distanceTraveled += data.openSpeed * multiplierForCurrentSecond * fractionalSecond;
            }
        } else {
            distanceTraveled = elapsedSeconds * speedToUse;
        }
        
        // Since size always equals animationStartSize ± distanceTraveled,
        // we know we're done when total distance reaches what we need
        double distanceNeeded = Math.abs(sizeDifference);
        
        // Completes by distance, as in the keyed overload, writing the target into size and
        // stopping the animation.
        if (distanceTraveled >= distanceNeeded) {
            // We've traveled the full distance needed
            data.size = data.animationTargetSize;
            data.isAnimating = false;
            dirty = true;
            return data.size;
        }
        
        // Calculate new size (by construction, this will equal a position between start and target)
        if (isOpening) {
            data.size = Math.min(data.animationStartSize + distanceTraveled, data.animationTargetSize);
        } else {
            data.size = data.animationStartSize - distanceTraveled;
        }
        
        return data.size;
    }
    
    /**
     * Get accelerated border size for enforcement purposes when closing.
     * This calculates where the border will be with acceleration applied,
     * but doesn't modify the actual animation state.
     */
    public double getAcceleratedEnforcementSize(ResourceKey<Level> dimension, BlockPos playerPos) {
        // Preview of the closing jump that writes nothing: it computes the linear closing position
        // itself and, if the player is far enough inside, returns the width the jump would
        // produce. It ignores the accelerationApplied latch, so it keeps reporting that width on
        // each call while the gap condition holds.
        DimensionBorderData data = getDataForDimension(dimension);
        
        // If not animating or acceleration not applicable, return current size
        if (!data.isAnimating || !data.accelerateEnabled || playerPos == null) {
            // These early exits return size as last written by a size read, not a recomputed
            // value.
            return data.size;
        }
        
        // Calculate what the border position would be without acceleration
        long elapsedTime = System.currentTimeMillis() - data.animationStartTime;
        double elapsedSeconds = elapsedTime / 1000.0;
        double sizeDifference = data.animationTargetSize - data.animationStartSize;
        boolean isOpening = sizeDifference > 0;
        
        // Don't apply acceleration when opening
        if (isOpening) {
            return data.size;
        }
        
        // Calculate normal animated position for closing
        double speedToUse = data.closeSpeed;
        if (speedToUse <= 0) {
            return data.size;
        }
        
        // Linear closing position from the stored start size and start time, computed
        // independently of size.
        double normalAnimatedSize = data.animationStartSize - (elapsedSeconds * speedToUse);
        
        // If already at or past target, no acceleration needed
        if (normalAnimatedSize <= data.animationTargetSize) {
            // Returns the target once the linear distance is covered, even if no size read has
            // ended the animation yet.
            return data.animationTargetSize;
        }
        
        // Calculate distances from current border position (where border would be without acceleration)
        double borderRadius = normalAnimatedSize / 2.0;
        double playerDistanceX = Math.abs(playerPos.getX() - data.centerX);
        double playerDistanceZ = Math.abs(playerPos.getZ() - data.centerZ);
        double playerMaxDistance = Math.max(playerDistanceX, playerDistanceZ);
        // Same gap and jump arithmetic as getAnimatedSize: with range 50, a 1000-wide position and
        // the player 100 from center, the gap is 400 and the result is 300.
        double distanceFromEdge = borderRadius - playerMaxDistance;
        
        // If player is far enough from edge (more than acceleration range), apply acceleration
        if (distanceFromEdge > data.accelerateRange) {
            // Calculate where border should be with acceleration
            double newBorderRadius = playerMaxDistance + data.accelerateRange;
            double newBorderSize = newBorderRadius * 2.0;
            
            // Only accelerate if new size is still larger than target size
            if (newBorderSize > data.animationTargetSize) {
                return newBorderSize; // Return the accelerated size for enforcement
            }
        }
        
        // No acceleration needed or applicable
        return data.size;
    }
    
    public boolean isAnimating(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).isAnimating;
    }
    
    public boolean isAnimating(String dimensionName) {
        return getDataForDimensionName(dimensionName).isAnimating;
    }
    
    /**
     * Set animation start time
     */
    public void setAnimationStartTime(ResourceKey<Level> dimension, long startTime) {
        // Writes only the start time, without marking dirty; the new value changes the elapsed
        // time that every later size read uses.
        getDataForDimension(dimension).animationStartTime = startTime;
    }
    
    public void setAnimationStartTime(String dimensionName, long startTime) {
        getDataForDimensionName(dimensionName).animationStartTime = startTime;
    }
    
    public double getAnimationStartSize(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).animationStartSize;
    }
    
    public double getAnimationStartSize(String dimensionName) {
        return getDataForDimensionName(dimensionName).animationStartSize;
    }
    
    public double getAnimationTargetSize(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).animationTargetSize;
    }
    
    public double getAnimationTargetSize(String dimensionName) {
        return getDataForDimensionName(dimensionName).animationTargetSize;
    }
    
    public long getAnimationStartTime(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).animationStartTime;
    }
    
    public long getAnimationStartTime(String dimensionName) {
        return getDataForDimensionName(dimensionName).animationStartTime;
    }
    
    /**
     * Set all animation state at once
     */
    public void setAnimationState(ResourceKey<Level> dimension, double startSize, double targetSize, long startTime) {
        // Sets the start, target and time and turns animating on, without resetting acceleration
        // fields or marking dirty; unlike startSizeAnimation, the target isn't capped at maxSize.
        DimensionBorderData data = getDataForDimension(dimension);
        data.animationStartSize = startSize;
        data.animationTargetSize = targetSize;
        data.animationStartTime = startTime;
        data.isAnimating = true;
    }
    
    public void setAnimationState(String dimensionName, double startSize, double targetSize, long startTime) {
        // Same as the keyed overload, with the record chosen by name.
        DimensionBorderData data = getDataForDimensionName(dimensionName);
        data.animationStartSize = startSize;
        data.animationTargetSize = targetSize;
        data.animationStartTime = startTime;
        data.isAnimating = true;
    }
    
    public boolean wasAnimatingLastTick(ResourceKey<Level> dimension) {
        return getDataForDimension(dimension).wasAnimatingLastTick;
    }
    
    public boolean wasAnimatingLastTick(String dimensionName) {
        return getDataForDimensionName(dimensionName).wasAnimatingLastTick;
    }
    
    public void updateAnimationTracking(ResourceKey<Level> dimension) {
        // Polls for completion without writing an intermediate size: it recomputes distance the
        // way getAnimatedSize does and, once the full distance is covered, settles size at the
        // target.
        DimensionBorderData data = getDataForDimension(dimension);
        
        // Check if animation completed and update state accordingly
        if (data.isAnimating) {
            long elapsedTime = System.currentTimeMillis() - data.animationStartTime;
            double elapsedSeconds = elapsedTime / 1000.0;
            
            double sizeDifference = data.animationTargetSize - data.animationStartSize;
            boolean isOpening = sizeDifference > 0;
            // There is no instant path for zero speed here: with speed 0 the distance stays 0, so
            // a nonzero change never completes in this method, while getAnimatedSize would end it
            // at once.
            double speedToUse = isOpening ? data.openSpeed : data.closeSpeed;
            
            // Calculate distance traveled, accounting for acceleration if opening
            double distanceTraveled;
            if (isOpening && data.openAccelerateMultiplier > 1.0) {
                long fullSecondsPassed = (long) elapsedSeconds;
                double fractionalSecond = elapsedSeconds - fullSecondsPassed;
                
                distanceTraveled = 0.0;
                for (long i = 0; i < fullSecondsPassed; i++) {
                    double multiplierForThisSecond = Math.pow(data.openAccelerateMultiplier, i);
                    distanceTraveled += data.openSpeed * multiplierForThisSecond;
                }
                
                if (fractionalSecond > 0) {
                    double multiplierForCurrentSecond = Math.pow(data.openAccelerateMultiplier, fullSecondsPassed);
                    distanceTraveled += data.openSpeed * multiplierForCurrentSecond * fractionalSecond;
                }
            } else {
                distanceTraveled = elapsedSeconds * speedToUse;
            }
            
            double distanceNeeded = Math.abs(sizeDifference);
            
            if (distanceTraveled >= distanceNeeded) {
                // Animation completed - set final state
                data.size = data.animationTargetSize;
                // Forcing true leaves wasAnimatingLastTick true and isAnimating false after this
                // call, a finished-this-call state that the next call clears by copying
                // isAnimating.
                data.wasAnimatingLastTick = true; // Force as true to track animation end
                data.isAnimating = false;
                data.accelerationApplied = false;
                dirty = true;
                return;
            }
        }
        
        // Normal tracking update
        data.wasAnimatingLastTick = data.isAnimating;
    }
    
    public void updateAnimationTracking(String dimensionName) {
        // Name-based twin of the keyed tracking update, with the same completion rules.
        DimensionBorderData data = getDataForDimensionName(dimensionName);
        
        // Check if animation completed and update state accordingly
        if (data.isAnimating) {
            long elapsedTime = System.currentTimeMillis() - data.animationStartTime;
            double elapsedSeconds = elapsedTime / 1000.0;
            
            double sizeDifference = data.animationTargetSize - data.animationStartSize;
            boolean isOpening = sizeDifference > 0;
            double speedToUse = isOpening ? data.openSpeed : data.closeSpeed;
            
            // Calculate distance traveled, accounting for acceleration if opening
            double distanceTraveled;
            if (isOpening && data.openAccelerateMultiplier > 1.0) {
                long fullSecondsPassed = (long) elapsedSeconds;
                double fractionalSecond = elapsedSeconds - fullSecondsPassed;
                
                distanceTraveled = 0.0;
                for (long i = 0; i < fullSecondsPassed; i++) {
                    double multiplierForThisSecond = Math.pow(data.openAccelerateMultiplier, i);
                    distanceTraveled += data.openSpeed * multiplierForThisSecond;
                }
                
                if (fractionalSecond > 0) {
                    double multiplierForCurrentSecond = Math.pow(data.openAccelerateMultiplier, fullSecondsPassed);
                    distanceTraveled += data.openSpeed * multiplierForCurrentSecond * fractionalSecond;
                }
            } else {
                distanceTraveled = elapsedSeconds * speedToUse;
            }
            
            double distanceNeeded = Math.abs(sizeDifference);
            
            if (distanceTraveled >= distanceNeeded) {
                // Animation completed - set final state
                data.size = data.animationTargetSize;
                data.wasAnimatingLastTick = true; // Force as true to track animation end
                data.isAnimating = false;
                data.accelerationApplied = false;
                dirty = true;
                return;
            }
        }
        
        // Normal tracking update
        data.wasAnimatingLastTick = data.isAnimating;
    }
    
    public void clearAnimationState(ResourceKey<Level> dimension) {
        // Stops the animation wherever size was last written, without moving size to the target or
        // marking dirty; expansion and acceleration fields are left as they are.
        DimensionBorderData data = getDataForDimension(dimension);
        
        data.isAnimating = false;
        data.animationStartSize = data.size;
        data.animationTargetSize = data.size;
        data.wasAnimatingLastTick = false;
    }
    
    public void clearAnimationState(String dimensionName) {
        // Same as the keyed overload, with the record chosen by name.
        DimensionBorderData data = getDataForDimensionName(dimensionName);
        
        data.isAnimating = false;
        data.animationStartSize = data.size;
        data.animationTargetSize = data.size;
        data.wasAnimatingLastTick = false;
    }
}
