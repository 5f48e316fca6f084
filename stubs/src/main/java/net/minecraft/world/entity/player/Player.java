// Stand-in for Minecraft: a player, with inventory, food, messages and sounds shown as printed lines.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private int foodLevel = 20;
    private float saturation = 5.0f;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public int getFoodLevel() { return foodLevel; }

    public abstract boolean isSpectator();
    public abstract boolean isCreative();

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        // In this stub the off hand is always empty, unlike Minecraft, which returns the offhand
        // slot.
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return abilities.invulnerable && !source.isBypassInvulnerability();
    }

    /** Prints a line that this player is shown. */
    public void show(String text) {
        System.out.println("[" + name + "] " + text);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        show((actionBar ? "(action bar) " : "") + message.getString());
    }

    @Override
    public void sendSystemMessage(Component message) { show(message.getString()); }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        show("sound " + sound);
    }

    /**
     * Unlike Minecraft, this stub does not let an invulnerable player always eat.
     */
    public boolean canEat(boolean alwaysEdible) { return alwaysEdible || foodLevel < 20; }

    /** Eats the food: hunger and saturation restored, effects applied, one item used up. */
    public void eat(ItemStack stack, FoodProperties food) {
        foodLevel = Math.min(20, foodLevel + food.nutrition());
        saturation = Math.min(foodLevel, saturation + food.nutrition() * food.saturation() * 2.0f);
        food.effects().forEach(effect -> addEffect(effect.get()));
        show("ate " + stack.getHoverName().getString() + ", food " + foodLevel);
        if (!abilities.instabuild) stack.shrink(1);
    }

    /** NeoForge posts the player tick events around the tick, on both sides. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Throws the stack in front of the player; others can't pick it up for two seconds. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        // The throw here uses only the yaw, unlike Minecraft, which also uses the pitch and adds a
        // random spread.
        double yaw = Math.toRadians(getYRot());
        item.setDeltaMovement(-Math.sin(yaw) * 0.3, 0.1, Math.cos(yaw) * 0.3);
        if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }
}
