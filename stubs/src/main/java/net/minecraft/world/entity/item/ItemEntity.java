// Stand-in for Minecraft: a dropped item stack that ages, despawns after five minutes and is picked up by players.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemExpireEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private int age;
    private int pickupDelay;
    /**
     * Always 6000 here, while NeoForge asks the item for its lifespan.
     */
    private int lifespan = LIFETIME;
    private ItemStack item;
    private UUID thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    public int getAge() { return age; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setThrower(Entity entity) { thrower = entity.getUUID(); }

    /** The player who threw this item, when they are in the level. */
    public Entity getOwner() {
        if (thrower == null) return null;
        for (Entity entity : level().getAllEntities()) {
            if (entity.getUUID().equals(thrower)) return entity;
        }
        return null;
    }

    public void setUnlimitedLifetime() { age = -32768; }

    @Override
    public Component getName() { return item.getHoverName(); }

    @Override
    public void tick() {
        super.tick();
        // Unlike Minecraft, 32767 is not kept as a never-pickup delay here.
        if (pickupDelay > 0) pickupDelay--;
        if (age != -32768) age++;
        if (!level().isClientSide && age >= lifespan) {
            ItemExpireEvent event = NeoForge.EVENT_BUS.post(new ItemExpireEvent(this));
            if (event.getExtraLife() > 0) lifespan += event.getExtraLife();
            else discard();
        }
    }

    /** A player touching this item takes as much of the stack as fits, unless NeoForge's pickup event refuses it. */
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay > 0 || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup().isFalse()) return;
        int before = item.getCount();
        String name = item.getHoverName().getString();
        player.getInventory().add(item);
        if (item.getCount() < before) player.show("picked up " + (before - item.getCount()) + " " + name);
        if (item.isEmpty()) discard();
    }
}
