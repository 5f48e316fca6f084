/*
 * Keeps every online player inside a square border whose centre, size, penalty type and settings
 * are read per dimension from the player's attached border data on each server tick. onServerTick
 * picks a player and how often to check, and checkAndEnforceBorder measures the player against
 * half the current border size. It then either pushes them toward the centre (nudge or shove),
 * hurts them, or teleports them to a respawn or world spawn point. Four static maps keyed by
 * player UUID carry state between ticks: stuck counters, last positions, and the time of the last
 * push. onLivingDamage reads that push time to cancel one fall shortly afterwards.
 */
package net.garbemex.wallsofwheat.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults.PenaltyType;

@EventBusSubscriber(modid = "wallsofwheat")
public class BorderEnforcementHandler {

    /**
     * Checks that do not push run only on ticks whose count is a multiple of this value, and so
     * does the branch for a border that grew past the player.
     */
    private static final int CHECK_INTERVAL = 20;
    /**
     * Tolerance in blocks around the border radius; it is added for the "outside" test and
     * subtracted for the "at the edge" test.
     */
    private static final double BORDER_LENIENCY = 0.5;
    /**
     * Push strength per block past the edge; the product is capped at 1.0 before the per-dimension
     * force scales it.
     */
    private static final double NUDGE_FORCE_PER_BLOCK = 0.6;
    /**
     * Number of consecutive nudge calls in which the player moved less than 0.1 blocks before they
     * are teleported inside instead.
     */
    private static final int NUDGE_STUCK_THRESHOLD = 60;
    /**
     * Number of shove calls counted per player before one hit of damage; the counter goes back to
     * 0 after each hit.
     */
    private static final int SHOVE_DAMAGE_THRESHOLD = 40;
    private static final int FALL_DAMAGE_GRACE_PERIOD = 100;
    /**
     * Consecutive non-moving nudge calls per player; entries are removed when the player is back
     * inside, when the border is disabled, or when they are teleported.
     */
    private static final Map<UUID, Integer> nudgeStuckCounts = new HashMap<>();
    /**
     * Player position at the previous nudge call, used to tell whether the push is actually moving
     * them.
     */
    private static final Map<UUID, Vec3> nudgeLastPositions = new HashMap<>();
    /**
     * Shove calls since the last shove damage; this counter does not reset when the player moves,
     * only when they are inside or the branch changes.
     */
    private static final Map<UUID, Integer> shoveStuckCounts = new HashMap<>();
    /**
     * Wall-clock milliseconds of the latest nudge or shove push, read by onLivingDamage.
     */
    private static final Map<UUID, Long> nudgeShoveLastApplied = new HashMap<>(); // Track when nudge/shove was last applied

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Server tick counter, passed down so interval-gated branches can test it with the modulo.
        int tickCount = event.getServer().getTickCount();

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // A player with the border disabled reads as DAMAGE here, so they take the
            // every-20th-tick path, where checkAndEnforceBorder then clears their counters.
            PenaltyType penaltyType = getPlayerPenaltyType(player);

            // Push penalties run on every tick so the velocity change is continuous rather than a
            // jolt once per interval.
            if (penaltyType == PenaltyType.NUDGE || penaltyType == PenaltyType.SHOVE) {
                checkAndEnforceBorder(player, tickCount);
            } else if (tickCount % CHECK_INTERVAL == 0) {
                checkAndEnforceBorder(player, tickCount);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            DamageSource damageSource = event.getSource();

            // Check if this is fall damage
            if (damageSource.is(DamageTypes.FALL)) {
                UUID playerId = player.getUUID();
                // A null value means no push has happened since the entry was last cleared.
                Long lastNudgeShoveTime = nudgeShoveLastApplied.get(playerId);

                if (lastNudgeShoveTime != null) {
                    long currentTime = System.currentTimeMillis();
                    long timeDiff = currentTime - lastNudgeShoveTime;
                    // Grace period is 4 seconds
                    long graceTime = 4000L;

                    // Example: a push at 1000 ms and a fall at 3500 ms gives a difference of 2500,
                    // which is under 4000, so the damage becomes 0. A fall at 5500 ms is left
                    // alone. Only the first fall after a push is cancelled, because the entry is
                    // removed; a later push writes a new time.
                    if (timeDiff < graceTime) {
                        // Within grace period - nullify fall damage
                        event.setNewDamage(0);
                        // Also clear the entry so we don't keep checking
                        nudgeShoveLastApplied.remove(playerId);
                    }
                }
            }
        }
    }

    /**
     * Mirrors the enabled check in checkAndEnforceBorder so that the tick frequency agrees with
     * the penalty applied there.
     */
    private static PenaltyType getPlayerPenaltyType(ServerPlayer player) {
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
        ResourceKey<Level> dimension = player.level().dimension();

        if (!capability.isEnabled(dimension)) {
            return PenaltyType.DAMAGE;
        } else {
            return capability.getPenaltyType(dimension);
        }
    }

    private static void checkAndEnforceBorder(ServerPlayer player, int tickCount) {
        // Creative and spectator players are skipped without touching their tracked counters.
        if (player.isCreative() || player.isSpectator()) {
            return;
        }

        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
        ResourceKey<Level> dimension = player.level().dimension();

        // Clears the stuck state so a later re-enable starts counting from zero; the push
        // timestamp is kept.
        if (!capability.isEnabled(dimension)) {
            nudgeStuckCounts.remove(player.getUUID());
            nudgeLastPositions.remove(player.getUUID());
            shoveStuckCounts.remove(player.getUUID());
            return;
        }

        // The Nether border is scaled up by 8: a stored size of 100 is enforced as 800, which
        // gives a radius of 400.
        double netherFactor = dimension.equals(Level.NETHER) ? 8.0 : 1.0;
        double borderCenterX = capability.getCenterX(dimension);
        double borderCenterZ = capability.getCenterZ(dimension);
        BlockPos playerPos = player.blockPosition();

        // Use accelerated enforcement size if acceleration is enabled and animating
        double borderSize;
        // While acceleration is on and the border is animating, the accelerated size is enforced;
        // otherwise the animated size is used. Both are looked up for the player's block position.
        if (capability.isAccelerateEnabled(dimension) && capability.isAnimating(dimension)) {
            borderSize = capability.getAcceleratedEnforcementSize(dimension, playerPos) * netherFactor;
        } else {
            borderSize = capability.getAnimatedSize(dimension, playerPos) * netherFactor;
        }

        double borderRadius = borderSize / 2.0;

        double playerX = player.getX();
        double playerZ = player.getZ();
        double distanceX = Math.abs(playerX - borderCenterX);
        double distanceZ = Math.abs(playerZ - borderCenterZ);
        // The border is a square, so the test uses the larger axis distance. Example: centre
        // (0,0), player at (30,-45) and size 80 give a radius of 40 and a max of 45, which is over
        // 40.5, so the player counts as outside.
        double maxDistanceFromCenter = Math.max(distanceX, distanceZ);
        PenaltyType penaltyType = capability.getPenaltyType(dimension);

        if (penaltyType == PenaltyType.NUDGE) {
            // With a radius of 40, the player is outside above 40.5 and at the edge from 39.5.
            // Between 39.5 and 40.5, while the border is not closing, no branch fires and the
            // counters are kept.
            boolean outsideBorder = maxDistanceFromCenter > (borderRadius + BORDER_LENIENCY);
            // Also nudge if at or past the border edge while closing (even if not yet outside)
            boolean atOrPastEdge = maxDistanceFromCenter >= (borderRadius - BORDER_LENIENCY);

            // While closing, the push runs on every tick for anyone within the leniency of the
            // edge or beyond it.
            if (capability.isClosing(dimension) && atOrPastEdge) {
                applyNudgePenalty(player, capability, borderRadius, maxDistanceFromCenter, playerX, playerZ);
            } else if (!capability.isClosing(dimension) && outsideBorder && tickCount % CHECK_INTERVAL == 0) {
                // Border expanded past the player - teleport inside
                nudgeStuckCounts.remove(player.getUUID());
                nudgeLastPositions.remove(player.getUUID());
                // A border that is not closing yet has the player outside leaves no edge to push
                // toward, so they are moved to a spawn point instead.
                teleportInsideBorder(player, capability);
            } else if (!outsideBorder) {
                nudgeStuckCounts.remove(player.getUUID());
                nudgeLastPositions.remove(player.getUUID());
            }
            return;
        }

        if (penaltyType == PenaltyType.SHOVE) {
            boolean outsideBorder = maxDistanceFromCenter > (borderRadius + BORDER_LENIENCY);
            // Also shove if at or past the border edge while closing (even if not yet outside)
            boolean atOrPastEdge = maxDistanceFromCenter >= (borderRadius - BORDER_LENIENCY);

            // Same edge thresholds as nudge, but the closing branch can also deal damage through
            // the shove counter.
            if (capability.isClosing(dimension) && atOrPastEdge) {
                applyShovePenalty(player, capability, dimension, borderCenterX, borderCenterZ, borderRadius, maxDistanceFromCenter, playerX, playerZ);
            } else if (!capability.isClosing(dimension) && outsideBorder && tickCount % CHECK_INTERVAL == 0) {
                // Border expanded past the player - deal damage
                shoveStuckCounts.remove(player.getUUID());
                // A configured damage of 0 or less disables this hit; the counter is still
                // cleared.
                int damageAmount = capability.getDamage(dimension);
                if (damageAmount > 0) {
                    player.hurt(player.damageSources().generic(), damageAmount);
                    capability.incrementBorderPenalties();
                }
            } else if (!outsideBorder) {
                shoveStuckCounts.remove(player.getUUID());
            }
            return;
        }

        // Only reached by the remaining penalty types, which onServerTick calls only on interval
        // ticks, so each of these penalties fires at most once per interval.
        if (maxDistanceFromCenter > borderRadius + BORDER_LENIENCY) {
            double damageBuffer = capability.getDamageBuffer(dimension);
            // Measured from the bare radius, not radius plus leniency, so the damage buffer is
            // compared against the true overshoot.
            double distanceOutside = maxDistanceFromCenter - borderRadius;

            switch (penaltyType) {
                case DAMAGE -> applyDamagePenalty(player, capability, dimension, distanceOutside, damageBuffer);
                case SPAWN_POINT -> teleportToSpawnPoint(player, capability);
                case WORLD_SPAWN -> teleportToWorldSpawn(player, capability);
                // Any other penalty type does nothing outside the border.
                default -> {
                }
            }
        }
    }

    /**
     * Nudge penalty
     * Only applies force when the player is at or past the border edge and the border is closing
     * If border expands past the player, they will be teleported inside
     */
    private static void applyNudgePenalty(ServerPlayer player, PlayerBorderCapability capability,
                                         double borderRadius, double maxDistanceFromCenter, double playerX, double playerZ) {
        UUID uid = player.getUUID();
        ResourceKey<Level> dimension = player.level().dimension();
        double centerX = capability.getCenterX(dimension);
        double centerZ = capability.getCenterZ(dimension);
        double customForce = capability.getForce(dimension);
        double distanceOutside = maxDistanceFromCenter - borderRadius;

        // The push direction points straight at the centre as a unit vector, even though the
        // border is square, so near a corner it is diagonal.
        double dx = centerX - playerX;
        double dz = centerZ - playerZ;
        double length = Math.sqrt(dx * dx + dz * dz);

        // When the player is within 0.001 of the centre the vector is left unnormalised, which
        // avoids dividing by zero and leaves a negligible push.
        if (length > 0.001) {
            dx /= length;
            dz /= length;
        }

        // Ensure minimum force even when at the border (distanceOutside might be negative or 0)
        double overshoot = Math.max(distanceOutside, 1.0);
        // The overshoot has a floor of 1, so the base force is never below 0.6. For example, 0.3
        // inside the edge gives 1 × 0.6 = 0.6, and 3 blocks out gives 1.8, capped to 1.0. The
        // result is then multiplied by the configured force.
        double baseForce = Math.min(overshoot * NUDGE_FORCE_PER_BLOCK, 1.0);
        double force = baseForce * customForce;

        Vec3 current = player.getDeltaMovement();
        double newVx = current.x + (dx * force);
        double newVz = current.z + (dz * force);

        // Calculate horizontal speed and clamp to force value
        double horizontalSpeed = Math.sqrt(newVx * newVx + newVz * newVz);
        // Caps the horizontal speed at the configured force so repeated pushes don't stack. For
        // example, with a force of 0.5, a new velocity of (0.8, 0) is scaled down to (0.5, 0).
        if (horizontalSpeed > customForce) {
            newVx = (newVx / horizontalSpeed) * customForce;
            newVz = (newVz / horizontalSpeed) * customForce;
        }

        player.setDeltaMovement(newVx, current.y, newVz);
        // Flags the entity so the server sends the changed velocity to the client; without it the
        // client would not feel the push.
        player.hurtMarked = true;

        // Track when nudge was applied for fall damage grace period
        nudgeShoveLastApplied.put(uid, System.currentTimeMillis());

        // The first call only records a position; stuck counting starts from the second call.
        Vec3 lastPos = nudgeLastPositions.get(uid);
        Vec3 currentPos = player.position();

        if (lastPos != null) {
            double movedDist = lastPos.distanceTo(currentPos);
            // If player hasn't moved significantly, increment stuck counter
            if (movedDist < 0.1) {
                // Because nudge runs every tick while at the edge, 60 means about 60 consecutive
                // ticks with almost no movement.
                int stuckCount = nudgeStuckCounts.getOrDefault(uid, 0) + 1;
                nudgeStuckCounts.put(uid, stuckCount);

                // If stuck for too long, teleport inside border
                if (stuckCount >= NUDGE_STUCK_THRESHOLD) {
                    nudgeStuckCounts.remove(uid);
                    nudgeLastPositions.remove(uid);
                    teleportInsideBorder(player, capability);
                    return;
                }
            } else {
                // Any real movement resets the count, so only an uninterrupted stall leads to a
                // teleport.
                nudgeStuckCounts.put(uid, 0);
            }
        }

        // Skipped after a teleport, so the next call starts fresh without a stale position.
        nudgeLastPositions.put(uid, currentPos);
    }

    /**
     * Teleport player inside the border when they're stuck
     * This happens when the border expands past the player while they're outside
     * Uses saved respawn position (bed or repawn anchor) or world spawn if no respawn point
     */
    private static void teleportInsideBorder(ServerPlayer player, PlayerBorderCapability capability) {
        // Dismounts and wakes the player first so the teleport moves the player themselves.
        if (player.isPassenger()) {
            player.stopRiding();
        }
        if (player.isSleeping()) {
            player.stopSleeping();
        }

        // A null respawn position, or a respawn level the server can't find, falls through to the
        // world spawn.
        BlockPos spawnPos = player.getRespawnPosition();

        if (spawnPos != null) {
            ResourceKey<Level> respawnDimension = player.getRespawnDimension();
            // Throws if the player has no server reference rather than silently skipping the
            // teleport.
            ServerLevel respawnLevel = Objects.requireNonNull(player.getServer()).getLevel(respawnDimension);
            if (respawnLevel != null) {
                float respawnAngle = player.getRespawnAngle();

                BlockPos safeSpawn = findSafeSpawnPosition(respawnLevel, spawnPos);

                // Moving to another dimension needs the level overload, which also sets the
                // rotation; a same-dimension teleport sets the yaw separately.
                if (player.level().dimension() != respawnDimension) {
                    player.teleportTo(respawnLevel, safeSpawn.getX() + 0.5, safeSpawn.getY(), safeSpawn.getZ() + 0.5,
                            respawnAngle, player.getXRot());
                } else {
                    player.teleportTo(safeSpawn.getX() + 0.5, safeSpawn.getY(), safeSpawn.getZ() + 0.5);
                    player.setYRot(respawnAngle);
                }

                // Zeroes the velocity so momentum left from pushing doesn't carry the player away
                // from the spawn point.
                player.setDeltaMovement(0, 0, 0);
                player.displayClientMessage(Component.literal("You were outside the border!").withStyle(ChatFormatting.WHITE), true);

                // Play teleport sound if not muted
                WheatStorageCapability wheatStorage = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                if (!wheatStorage.isSoundsMuted()) {
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.PLAYER_TELEPORT, SoundSource.PLAYERS, 0.3f, 1.0f);
                }

                // Counts a penalty only when a teleport actually happened here; the world-spawn
                // fallback counts its own.
                capability.incrementBorderPenalties();
                return;
            }
        }

        teleportToWorldSpawn(player, capability);
    }

    /**
     * Shove penalty
     * 1st strike: Apply force only when at or past border edge while closing
     * Threshold reached: Deal damage and keep applying force
     * Border expands past player: Deal damage every interval
     */
    private static void applyShovePenalty(ServerPlayer player, PlayerBorderCapability capability,
                                         ResourceKey<Level> dimension, double centerX, double centerZ,
                                         double borderRadius, double maxDistanceFromCenter, double playerX, double playerZ) {
        UUID uid = player.getUUID();

        // The force is computed exactly as in applyNudgePenalty; only the follow-up differs:
        // damage on a count instead of a stuck teleport.
        double customForce = capability.getForce(dimension);
        double distanceOutside = maxDistanceFromCenter - borderRadius;

        double dx = centerX - playerX;
        double dz = centerZ - playerZ;
        double length = Math.sqrt(dx * dx + dz * dz);

        if (length > 0.001) {
            dx /= length;
            dz /= length;
        }

        // Ensure minimum force even when at the border
        double overshoot = Math.max(distanceOutside, 1.0);
        double baseForce = Math.min(overshoot * NUDGE_FORCE_PER_BLOCK, 1.0);
        double force = baseForce * customForce;

        Vec3 current = player.getDeltaMovement();
        double newVx = current.x + (dx * force);
        double newVz = current.z + (dz * force);

        // Calculate horizontal speed and clamp to force value
        double horizontalSpeed = Math.sqrt(newVx * newVx + newVz * newVz);
        if (horizontalSpeed > customForce) {
            newVx = (newVx / horizontalSpeed) * customForce;
            newVz = (newVz / horizontalSpeed) * customForce;
        }

        player.setDeltaMovement(newVx, current.y, newVz);
        player.hurtMarked = true;

        // Track when shove force was applied for fall damage grace period
        nudgeShoveLastApplied.put(uid, System.currentTimeMillis());

        // Increments on every call whether or not the player moves, so staying at the edge of a
        // closing border for 40 ticks costs one hit.
        int outsideCount = shoveStuckCounts.getOrDefault(uid, 0) + 1;
        shoveStuckCounts.put(uid, outsideCount);

        // Example: calls 1 to 39 only push, call 40 resets the count to 0 and hurts, and call 80
        // hurts again.
        if (outsideCount >= SHOVE_DAMAGE_THRESHOLD) {
            shoveStuckCounts.put(uid, 0); // Reset counter to apply damage every threshold interval
            int damageAmount = capability.getDamage(dimension);
            // With a damage of 0 or less the push continues but no damage or penalty is recorded.
            if (damageAmount > 0) {
                player.hurt(player.damageSources().generic(), damageAmount);
                capability.incrementBorderPenalties();
            }
        }
    }

    /**
     * Deal damage to player outside border
     */
    private static void applyDamagePenalty(ServerPlayer player, PlayerBorderCapability capability,
                                         ResourceKey<Level> dimension, double distanceOutside, double damageBuffer) {
        // Example: with a radius of 40 and a buffer of 5, a max distance of 44 is 4 outside and
        // takes no damage, while 46 is 6 outside and takes damage.
        if (distanceOutside <= damageBuffer) {
            return;
        }

        int damageAmount = capability.getDamage(dimension);
        if (damageAmount <= 0) {
            return;
        }

        player.hurt(player.damageSources().generic(), damageAmount);
        capability.incrementBorderPenalties();
    }

    /**
     * Teleport player to spawn point (or world spawn if respawn point is invalid)
     */
    private static void teleportToSpawnPoint(ServerPlayer player, PlayerBorderCapability capability) {
        // Same respawn-point teleport as teleportInsideBorder, used directly when the penalty type
        // is SPAWN_POINT.
        if (player.isPassenger()) {
            player.stopRiding();
        }
        if (player.isSleeping()) {
            player.stopSleeping();
        }

        BlockPos spawnPos = player.getRespawnPosition();

        if (spawnPos != null) {
            ResourceKey<Level> respawnDimension = player.getRespawnDimension();
            ServerLevel respawnLevel = Objects.requireNonNull(player.getServer()).getLevel(respawnDimension);
            if (respawnLevel != null) {
                float respawnAngle = player.getRespawnAngle();

                BlockPos safeSpawn = findSafeSpawnPosition(respawnLevel, spawnPos);

                if (player.level().dimension() != respawnDimension) {
                    player.teleportTo(respawnLevel, safeSpawn.getX() + 0.5, safeSpawn.getY(), safeSpawn.getZ() + 0.5,
                            respawnAngle, player.getXRot());
                } else {
                    player.teleportTo(safeSpawn.getX() + 0.5, safeSpawn.getY(), safeSpawn.getZ() + 0.5);
                    player.setYRot(respawnAngle);
                }

                player.setDeltaMovement(0, 0, 0);
                player.displayClientMessage(Component.literal("You were outside the border!").withStyle(ChatFormatting.WHITE), true);

                // Play teleport sound if not muted
                WheatStorageCapability wheatStorage = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                if (!wheatStorage.isSoundsMuted()) {
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.PLAYER_TELEPORT, SoundSource.PLAYERS, 0.3f, 1.0f);
                }

                capability.incrementBorderPenalties();
                return;
            }
        }

        // Reached when there is no respawn position or its level isn't loaded on the server.
        teleportToWorldSpawn(player, capability);
    }

    private static void teleportToWorldSpawn(ServerPlayer player, PlayerBorderCapability capability) {
        if (player.isPassenger()) {
            player.stopRiding();
        }

        // The world spawn is always taken from the overworld, whatever dimension the player is in.
        ServerLevel overworld = Objects.requireNonNull(player.getServer()).getLevel(Level.OVERWORLD);
        // If the overworld can't be found, nothing happens and no penalty is counted.
        if (overworld != null) {
            BlockPos worldSpawn = overworld.getSharedSpawnPos();
            float spawnAngle = overworld.getSharedSpawnAngle();

            BlockPos safeSpawn = findSafeSpawnPosition(overworld, worldSpawn);

            if (player.level().dimension() != Level.OVERWORLD) {
                player.teleportTo(overworld, safeSpawn.getX() + 0.5, safeSpawn.getY(), safeSpawn.getZ() + 0.5,
                        spawnAngle, player.getXRot());
            } else {
                player.teleportTo(safeSpawn.getX() + 0.5, safeSpawn.getY(), safeSpawn.getZ() + 0.5);
                player.setYRot(spawnAngle);
            }

            player.setDeltaMovement(0, 0, 0);
            player.displayClientMessage(Component.literal("You were outside the border!").withStyle(ChatFormatting.WHITE), true);

            // Play teleport sound if not muted
            WheatStorageCapability wheatStorage = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            if (!wheatStorage.isSoundsMuted()) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_TELEPORT, SoundSource.PLAYERS, 0.3f, 1.0f);
            }

            capability.incrementBorderPenalties();
        }
    }

    /**
     * Find a safe spawn position near the given position
     * Searches in a radius for air blocks with solid ground
     */
    private static BlockPos findSafeSpawnPosition(ServerLevel level, BlockPos center) {
        // The exact point is kept when it already qualifies, so a valid bed or spawn point is not
        // shifted.
        if (isSafeSpawnPosition(level, center)) {
            return center;
        }

        // Scans a 5×5×5 cube of 125 positions, with x outermost, then z, then y. The first match
        // wins, so the result is the first one found in that order, not the nearest.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -2; dy <= 2; dy++) {
                    BlockPos testPos = center.offset(dx, dy, dz);
                    if (isSafeSpawnPosition(level, testPos)) {
                        return testPos;
                    }
                }
            }
        }

        // If nothing in the cube qualifies, the original point is returned unchanged, even though
        // it failed the check.
        return center;
    }

    private static boolean isSafeSpawnPosition(ServerLevel level, BlockPos pos) {
        // Requires a solid block underneath and two air blocks stacked above it, enough room for a
        // standing player.
        BlockPos below = pos.below();
        if (!level.getBlockState(below).isSolidRender(level, below)) {
            return false;
        }

        return level.getBlockState(pos).isAir() &&
               level.getBlockState(pos.above()).isAir();
    }
}
