/*
 * Keeps an all-static, client-side cache of the border settings and of one size animation, and
 * pushes it onto the current level's WorldBorder each time updateBorder runs. Settings arrive
 * through updateCachedBorderSettings and startAnimatedBorder. updateBorder then works out the size
 * from the client clock measured against the animation's start time, so the border moves smoothly
 * between updates. BoundaryRenderer and HotbarTimerRenderer read these same static fields, so a
 * write here changes what they draw on their next frame. resetForNewWorld returns every field to
 * its default and reopens the live border.
 */
package net.garbemex.wallsofwheat.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;

public class BorderRenderer {

    private final Minecraft minecraft;
    /**
     * When false, updateBorder recenters the live border at the origin and gives it MAX_SIZE,
     * whatever the other fields hold.
     */
    public static boolean cachedBorderEnabled = false;
    /**
     * WorldBorder.MAX_SIZE is used throughout as the "no border" size; updateBorder and
     * resetForNewWorld write it back when the border is off.
     */
    public static double cachedBorderSize = WorldBorder.MAX_SIZE;
    public static double cachedBorderSpeed = 0.0;
    public static double cachedBorderCenterX = 0.0;
    public static double cachedBorderCenterZ = 0.0;
    public static int cachedBorderDamage = 0;
    /**
     * Safe-zone distance passed to setDamageSafeZone; 5.0 is also the value resetForNewWorld
     * restores.
     */
    public static double cachedBorderDamageBuffer = 5.0;

    public static double cachedAnimationStartSize = WorldBorder.MAX_SIZE;
    public static double cachedAnimationTargetSize = WorldBorder.MAX_SIZE;
    public static long cachedAnimationDurationMillis = 0;
    /**
     * Set by startAnimatedBorder and not cleared in updateBorder; while it is true, updateBorder
     * derives the size from elapsed time instead of using cachedBorderSize as stored.
     */
    public static boolean cachedAnimationActive = false;
    public static boolean cachedAnimationSetup = false;
    public static double cachedAnimationStoredSize = WorldBorder.MAX_SIZE;

    /**
     * "HIDDEN" makes BoundaryRenderer skip drawing; any other name picks a color in its
     * getColorFromName.
     */
    public static String cachedBoundaryColor = "HIDDEN";
    /**
     * Size BoundaryRenderer uses for its walls, kept apart from the animated cachedBorderSize.
     */
    public static double cachedOriginalSize = WorldBorder.MAX_SIZE;
    public static boolean cachedIsTemporarilyExpanded = false;
    public static double cachedServerSize = WorldBorder.MAX_SIZE;
    public static double cachedAnimationSpeed = 0.0;
    /**
     * Epoch milliseconds the animation counts from, compared against the client clock.
     */
    public static long cachedServerAnimationStartTime = 0L;
    /**
     * Per-second growth factor for opening animations; values at or below 1.0 give a constant
     * speed.
     */
    public static double cachedOpenAccelerateMultiplier = 1.0;
    public static long lastUpdateTime = 0;
    /**
     * Set once when more than 500 ms pass between updateBorder calls during an animation, and
     * cleared by the next interval under 500 ms.
     */
    public static boolean hasDetectedGap = false;

    public static long lastFrameTime = 0;
    public static long accumulatedAnimationTime = 0;

    /**
     * Seconds left as of cachedRemainingExpansionTimeUpdateTime (epoch ms); HotbarTimerRenderer
     * subtracts the whole seconds elapsed since then to count down between writes.
     */
    public static long cachedRemainingExpansionTime = 0;
    public static long cachedRemainingExpansionTimeUpdateTime = 0;

    public BorderRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Clears only the frame-timing fields; the animation and border settings survive a respawn.
     */
    public void onRespawn() {
        lastFrameTime = 0;
        accumulatedAnimationTime = 0;
    }

    /**
     * Every static field returns to its declared default, so nothing from the previous world
     * carries into the next; the live border is reset as well when a level is loaded.
     */
    public static void resetForNewWorld() {
        cachedBorderEnabled = false;
        cachedBorderSize = WorldBorder.MAX_SIZE;
        cachedBorderSpeed = 0.0;
        cachedBorderCenterX = 0.0;
        cachedBorderCenterZ = 0.0;
        cachedBorderDamage = 0;
        cachedBorderDamageBuffer = 5.0;

        cachedAnimationStartSize = WorldBorder.MAX_SIZE;
        cachedAnimationTargetSize = WorldBorder.MAX_SIZE;
        cachedAnimationDurationMillis = 0;
        cachedAnimationActive = false;
        cachedAnimationSetup = false;
        cachedAnimationStoredSize = WorldBorder.MAX_SIZE;
        cachedBoundaryColor = "HIDDEN";
        cachedOriginalSize = WorldBorder.MAX_SIZE;
        cachedIsTemporarilyExpanded = false;
        cachedServerSize = WorldBorder.MAX_SIZE;
        cachedAnimationSpeed = 0.0;
        cachedServerAnimationStartTime = 0L;
        cachedOpenAccelerateMultiplier = 1.0;
        lastUpdateTime = 0;
        hasDetectedGap = false;

        lastFrameTime = 0;
        accumulatedAnimationTime = 0;
        cachedRemainingExpansionTime = 0;
        cachedRemainingExpansionTimeUpdateTime = 0;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null) {
            minecraft.level.getWorldBorder().setSize(WorldBorder.MAX_SIZE);
            minecraft.level.getWorldBorder().setCenter(0.0, 0.0);
        }
    }

    /**
     * Starts from the current client time, with no acceleration.
     */
    public static void startAnimatedBorder(double startSize, double targetSize, double speed) {
        startAnimatedBorder(startSize, targetSize, speed, System.currentTimeMillis(), 1.0);
    }

    /**
     * Uses no acceleration.
     */
    public static void startAnimatedBorder(double startSize, double targetSize, double speed, long serverAnimationStartTime) {
        startAnimatedBorder(startSize, targetSize, speed, serverAnimationStartTime, 1.0);
    }

    /**
     * Stores the animation and sets both the cached and the live border to startSize at once, so
     * the first frame begins at the start size.
     */
    public static void startAnimatedBorder(double startSize, double targetSize, double speed, long serverAnimationStartTime, double openAccelerateMultiplier) {
        boolean isSameAnimation = Math.abs(cachedAnimationStartSize - startSize) < 0.01
                && Math.abs(cachedAnimationTargetSize - targetSize) < 0.01
                && Math.abs(cachedAnimationSpeed - speed) < 0.01
                && cachedAnimationActive;

        cachedAnimationStartSize = startSize;
        cachedAnimationTargetSize = targetSize;
        cachedAnimationStoredSize = startSize;
        cachedAnimationSpeed = speed;
        cachedOpenAccelerateMultiplier = openAccelerateMultiplier;

        // The duration is clamped: anything over 120 s becomes 15 s, anything under 5 s becomes 5
        // s when the size changes by more than 100, and nothing goes below 1 s. Example: 1000
        // blocks at speed 5 would take 200 s, so 15000 ms is stored; 200 blocks at speed 100 would
        // take 2 s, which is raised to 5 s.
        double sizeDiff = Math.abs(targetSize - startSize);
        if (speed > 0) {
            double durationSeconds = sizeDiff / speed;

            if (durationSeconds > 120.0) {
                speed = sizeDiff / 15.0;
                durationSeconds = 15.0;
            } else if (durationSeconds < 5.0 && sizeDiff > 100.0) {
                durationSeconds = 5.0;
            }

            if (durationSeconds < 1.0) {
                durationSeconds = 1.0;
            }
            cachedAnimationDurationMillis = (long)(durationSeconds * 1000);
        } else {
            // A zero or negative speed stores a fixed duration of one second.
            cachedAnimationDurationMillis = 1000;
        }

        cachedAnimationActive = true;

        cachedServerAnimationStartTime = serverAnimationStartTime;

        cachedBorderSize = startSize;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null) {
            // The start size is set here without scaling; updateBorder applies the Nether scale on
            // its next run.
            minecraft.level.getWorldBorder().setSize(startSize);
        }
    }

    /**
     * Only stores the values; none of them reach the world border until updateBorder next runs,
     * and the size and animation fields are left as they are.
     */
    public static void updateCachedBorderSettings(boolean enabled, double speed, double centerX, double centerZ, int damage, double damageBuffer) {
        cachedBorderEnabled = enabled;
        cachedBorderSpeed = speed;
        cachedBorderCenterX = centerX;
        cachedBorderCenterZ = centerZ;
        cachedBorderDamage = damage;
        cachedBorderDamageBuffer = damageBuffer;
    }

    public void updateBorder() {
        long currentTime = System.currentTimeMillis();

        // Gap tracking starts only after a first update and only while an animation runs; an
        // interval of exactly 500 ms leaves the flag unchanged.
        if (lastUpdateTime > 0 && cachedAnimationActive) {
            long timeSinceLastUpdate = currentTime - lastUpdateTime;

            if (timeSinceLastUpdate > 500 && !hasDetectedGap) {
                hasDetectedGap = true;
            } else if (timeSinceLastUpdate < 500) {
                hasDetectedGap = false;
            }
        }

        // Recorded before the level check, so time spent without a level still counts toward the
        // next gap.
        lastUpdateTime = currentTime;

        if (minecraft.level == null) return;

        boolean enabled = cachedBorderEnabled;
        double centerX = cachedBorderCenterX;
        double centerZ = cachedBorderCenterZ;

        boolean isNether = minecraft.level.dimension().equals(Level.NETHER);
        // The Nether border's size is scaled by 8, as the server enforces it there; its center is
        // not scaled, as the server centers it on the stored values.
        double scale = isNether ? 8.0 : 1.0;

        WorldBorder worldBorder = minecraft.level.getWorldBorder();

        // A disabled border gets the origin center and MAX_SIZE, the same state resetForNewWorld
        // leaves behind.
        if (!enabled) {
            worldBorder.setCenter(0.0, 0.0);
            worldBorder.setSize(WorldBorder.MAX_SIZE);
        } else {
            worldBorder.setCenter(centerX, centerZ);
            // Damage settings are applied only while the border is enabled; the disabled branch
            // does not touch them on the live border.
            worldBorder.setDamagePerBlock(cachedBorderDamage);
            worldBorder.setDamageSafeZone(cachedBorderDamageBuffer);

            if (cachedAnimationActive) {
                long currentClientTime = System.currentTimeMillis();
                long elapsedMillis = currentClientTime - cachedServerAnimationStartTime;

                // A start time ahead of the client clock holds the border at the start size
                // instead of moving it backwards.
                if (elapsedMillis < 0) {
                    elapsedMillis = 0;
                }

                double elapsedSeconds = elapsedMillis / 1000.0;

                double sizeDifference = cachedAnimationTargetSize - cachedAnimationStartSize;
                boolean isOpening = sizeDifference > 0;
                double speedToUse = cachedAnimationSpeed;

                double distanceTraveled;
                // Example: speed 2, multiplier 2 and 2.5 s elapsed; the full seconds add 2 + 4 =
                // 6, and the half second adds 0.5 × 8 = 4, so the border has traveled 10 blocks.
                if (isOpening && cachedOpenAccelerateMultiplier > 1.0) {
                    // Speed is multiplied by the accelerate factor once per elapsed second
                    long fullSecondsPassed = (long) elapsedSeconds;
                    double fractionalSecond = elapsedSeconds - fullSecondsPassed;

                    distanceTraveled = 0.0;

                    for (long i = 0; i < fullSecondsPassed; i++) {
                        double multiplierForThisSecond = Math.pow(cachedOpenAccelerateMultiplier, i);
                        double speedForThisSecond = speedToUse * multiplierForThisSecond;
                        distanceTraveled += speedForThisSecond;
                    }

                    if (fractionalSecond > 0) {
                        double multiplierForCurrentSecond = Math.pow(cachedOpenAccelerateMultiplier, fullSecondsPassed);
                        double speedForCurrentSecond = speedToUse * multiplierForCurrentSecond;
                        distanceTraveled += speedForCurrentSecond * fractionalSecond;
                    }
                } else {
                    // Closing, or opening without acceleration, uses a constant speed: 3 s at
                    // speed 4 moves 12 blocks.
                    distanceTraveled = elapsedSeconds * speedToUse;
                }

                double distanceNeeded = Math.abs(sizeDifference);

                // Reaching the target also writes cachedServerSize; cachedAnimationActive stays
                // set, so later frames keep landing here at the target.
                if (distanceTraveled >= distanceNeeded) {
                    cachedBorderSize = cachedAnimationTargetSize;
                    cachedServerSize = cachedAnimationTargetSize;

                    worldBorder.setSize(cachedAnimationTargetSize * scale);
                } else {
                    if (isOpening) {
                        // Opening is capped at the target; closing needs no floor, because any
                        // overshoot takes the branch above.
                        cachedBorderSize = Math.min(cachedAnimationStartSize + distanceTraveled, cachedAnimationTargetSize);
                    } else {
                        cachedBorderSize = cachedAnimationStartSize - distanceTraveled;
                    }

                    worldBorder.setSize(cachedBorderSize * scale);
                }
            } else {
                // With no animation, cachedBorderSize is applied as it stands, times the dimension
                // scale.
                worldBorder.setSize(cachedBorderSize * scale);
            }
        }
    }

    /**
     * Only delegates to updateBorder; nothing is drawn here.
     */
    public void renderBorder() {
        updateBorder();
    }
}
