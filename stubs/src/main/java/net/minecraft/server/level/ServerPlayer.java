// Stand-in for Minecraft: a player on the server, with its connection, game mode, respawn point and open menu.
package net.minecraft.server.level;

import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private GameType gameMode = GameType.SURVIVAL;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private int containerCounter;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }

    public GameType getGameMode() { return gameMode; }
    public void setGameMode(GameType mode) {
        // No PlayerChangeGameModeEvent is posted and the change always happens; NeoForge's
        // setGameMode posts that event, which can cancel it.
        gameMode = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        show("game mode set to " + mode.getName());
    }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public BlockPos getRespawnPosition() { return respawnPosition; }
    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }
    public float getRespawnAngle() { return respawnAngle; }

    /** A null position clears the respawn point. */
    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            respawnPosition = null;
            respawnDimension = Level.OVERWORLD;
            respawnAngle = 0;
        } else {
            respawnPosition = pos;
            respawnDimension = dimension;
            respawnAngle = angle;
        }
        if (sendMessage && pos != null) show("respawn point set");
    }

    @Override
    public void teleportTo(double x, double y, double z) {
        super.teleportTo(x, y, z);
        show(String.format(java.util.Locale.ROOT, "teleported to %.2f %.2f %.2f in %s", x, y, z, level().dimension().location()));
    }

    /** Moves the player, to another level when that one is not the current one. */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        ServerLevel from = serverLevel();
        if (target != from) {
            from.removeEntity(this);
            setLevel(target);
            target.addEntityQuietly(this);
            teleportTo(x, y, z);
            server.getPlayerList().onDimensionChanged(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        } else {
            teleportTo(x, y, z);
        }
    }

    @Override
    protected void onDamaged(DamageSource source, float damage) {
        show(String.format(java.util.Locale.ROOT, "took %.1f damage (%s), health %.1f", damage, source.getMsgId(), getHealth()));
    }

    /** Death: the inventory drops where the player stood; the player list respawns the player. */
    @Override
    public void die(DamageSource source) {
        show("died (" + source.getMsgId() + ")");
        // No LivingDeathEvent is posted first, so death can't be cancelled here as it can in
        // NeoForge.
        LivingDropsEvent drops = new LivingDropsEvent(this, source);
        // Every stack drops here, whatever the keepInventory rule; Minecraft keeps the inventory
        // when that rule is on.
        for (int i = 0; i < getInventory().items.size(); i++) {
            ItemStack stack = getInventory().items.get(i);
            if (stack.isEmpty()) continue;
            drops.getDrops().add(new ItemEntity(level(), getX(), getY(), getZ(), stack));
            getInventory().items.set(i, ItemStack.EMPTY);
        }
        if (!NeoForge.EVENT_BUS.post(drops).isCanceled()) drops.getDrops().forEach(level()::addFreshEntity);
        closeContainer();
    }

    /** Takes over what survives death from the old player: the NeoForge "PlayerPersisted" data. */
    public void restoreFrom(ServerPlayer old) {
        // Minecraft also copies the inventory and experience when keepInventory is on or the
        // player is returning from the End; this stub copies neither.
        if (old.getPersistentData().contains("PlayerPersisted")) {
            getPersistentData().put("PlayerPersisted", old.getPersistentData().getCompound("PlayerPersisted").copy());
        }
        permissionLevel = old.permissionLevel;
        gameMode = old.gameMode;
        getAbilities().instabuild = old.getAbilities().instabuild;
        getAbilities().invulnerable = old.getAbilities().invulnerable;
        respawnPosition = old.respawnPosition;
        respawnDimension = old.respawnDimension;
        respawnAngle = old.respawnAngle;
    }

    /** The open menu sends what changed to the client every tick. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }

    public OptionalInt openMenu(MenuProvider provider) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        connection.openScreen(menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu != null) {
            AbstractContainerMenu menu = containerMenu;
            containerMenu = null;
            menu.removed(this);
        }
    }
}
