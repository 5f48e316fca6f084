// Stand-in for Minecraft: a level's world border as the client shows it.
package net.minecraft.world.level.border;

public class WorldBorder {
    public static final double MAX_SIZE = 5.9999968E7;

    private double centerX, centerZ;
    private double size = MAX_SIZE;
    private double damagePerBlock = 0.2;
    private double damageSafeZone = 5.0;

    public double getCenterX() { return centerX; }
    public double getCenterZ() { return centerZ; }
    public double getSize() { return size; }

    public void setCenter(double x, double z) { centerX = x; centerZ = z; }
    /**
     * Sets the size at once and tells no listeners, unlike Minecraft's border.
     */
    public void setSize(double size) { this.size = size; }
    public void setDamagePerBlock(double damage) { damagePerBlock = damage; }
    public void setDamageSafeZone(double safeZone) { damageSafeZone = safeZone; }

    @Override public String toString() {
        return String.format(java.util.Locale.ROOT, "center %.1f %.1f, size %.2f, damage %.2f per block, safe zone %.1f", centerX, centerZ, size, damagePerBlock, damageSafeZone);
    }
}
