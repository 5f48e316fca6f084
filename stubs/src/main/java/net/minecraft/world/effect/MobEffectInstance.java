// Stand-in for Minecraft: an effect on an entity, counting down its ticks.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    /**
     * Unlike Minecraft, a duration of -1 is not infinite here.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    /** One tick; false once it has run out. */
    public boolean tick() { return --duration > 0; }

    @Override public String toString() { return effect.value() + " " + (amplifier + 1) + " (" + duration + " ticks)"; }
}
