// Stand-in for Minecraft: an entity in a level, with position, motion, persistent data and NeoForge attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float xRot, yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private CompoundTag persistentData = new CompoundTag();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    /** Set when the motion changed on the server and must reach the client. */
    public boolean hurtMarked;
    public float fallDistance;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level instanceof ServerLevel sl ? sl.getServer() : null; }
    /**
     * Always empty in this stub, unlike Minecraft, where an entity gets the registry access of its
     * level.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public DamageSources damageSources() { return level.damageSources(); }

    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    /**
     * This stub uses the Java class name, unlike Minecraft, which names an entity by its entity
     * type unless it has a custom name.
     */
    public Component getName() { return Component.literal(getClass().getSimpleName()); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        fallDistance = 0;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    /**
     * In this stub an entity never rides anything, stopRiding does nothing, and refreshDimensions
     * never resizes it, unlike Minecraft.
     */
    public boolean isPassenger() { return false; }
    public void stopRiding() {}
    public void refreshDimensions() {}

    public boolean hurt(DamageSource source, float amount) { return false; }
    /**
     * Does nothing in this stub, unlike Minecraft, where the sound is played to nearby players.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {}
    public void sendSystemMessage(Component message) {}

    public boolean isRemoved() { return removed; }
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /** NeoForge: data that mods keep with the entity, saved with it. */
    public CompoundTag getPersistentData() { return persistentData; }
    public void setPersistentData(CompoundTag tag) { persistentData = tag; }

    /** NeoForge: the entity's attachment of that type, created on first use. */
    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> attachmentType = type.get();
        return (T) attachments.computeIfAbsent(attachmentType, t -> attachmentType.create());
    }

    /** One game tick: motion, gravity and landing. */
    public void tick() {
        // Movement here checks only the ground height below the new position, with no block or
        // entity collision, unlike Minecraft.
        double nx = x + deltaMovement.x, nz = z + deltaMovement.z;
        double ground = level.groundBelow(nx, y, nz);
        double dy = deltaMovement.y;
        boolean falling = y > ground || dy > 0;
        if (falling && ground > Level.MIN_Y) dy -= 0.08;
        else if (!falling) dy = 0;
        double ny = y + dy;
        if (ny <= ground && ground > Level.MIN_Y) {
            float fell = fallDistance + (float) Math.max(0, y - ground);
            ny = ground;
            dy = 0;
            fallDistance = 0;
            setPos(nx, ny, nz);
            onLanded(fell);
        } else {
            if (dy < 0) fallDistance += (float) -dy;
            setPos(nx, ny, nz);
        }
        double friction = ny <= ground ? 0.546 : 0.91;
        deltaMovement = new Vec3(deltaMovement.x * friction, dy * 0.98, deltaMovement.z * friction);
        if (Math.abs(deltaMovement.x) < 0.003 && Math.abs(deltaMovement.z) < 0.003) deltaMovement = new Vec3(0, deltaMovement.y, 0);
    }

    protected void onLanded(float fallDistance) {}
}
