// Stand-in for Minecraft: an entity with health, effects, hands and damage (posting NeoForge's damage event).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20.0f;
    private boolean sleeping;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(Level level) { super(level); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }
    /**
     * Fixed at 20 in this stub, unlike Minecraft, which reads it from the entity's max health
     * attribute.
     */
    public float getMaxHealth() { return 20.0f; }
    public boolean isDeadOrDying() { return health <= 0; }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public boolean isSleeping() { return sleeping; }
    public void stopSleeping() { sleeping = false; }

    public boolean isInvulnerableTo(DamageSource source) { return false; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // This stub has no armor, no absorption and no invulnerability ticks after a hit, unlike
        // Minecraft.
        if (level().isClientSide || isDeadOrDying() || isInvulnerableTo(source)) return false;
        LivingDamageEvent.Pre event = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        float damage = event.getNewDamage();
        if (damage <= 0) return false;
        setHealth(health - damage);
        onDamaged(source, damage);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void onDamaged(DamageSource source, float damage) {}

    public void die(DamageSource source) {}

    @Override
    protected void onLanded(float fallDistance) {
        int damage = (int) Math.ceil(fallDistance - 3.0f);
        if (damage > 0) hurt(damageSources().fall(), damage);
    }

    public boolean addEffect(MobEffectInstance effect) {
        // In this stub a new effect always replaces any effect of the same type and is never
        // refused, unlike Minecraft, which merges them and can reject one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return effects; }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
    }
}
