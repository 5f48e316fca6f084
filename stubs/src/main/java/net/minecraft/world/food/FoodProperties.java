// Stand-in for Minecraft: what eating an item gives.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.world.effect.MobEffectInstance;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, List<Supplier<MobEffectInstance>> effects) {
    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean alwaysEdible;
        private final List<Supplier<MobEffectInstance>> effects = new ArrayList<>();

        public Builder nutrition(int nutrition) { this.nutrition = nutrition; return this; }
        public Builder saturationModifier(float modifier) { this.saturationModifier = modifier; return this; }
        public Builder alwaysEdible() { this.alwaysEdible = true; return this; }
        /** The effect is given with that probability; this stand-in gives it whenever the probability is above zero. */
        public Builder effect(Supplier<MobEffectInstance> effect, float probability) {
            if (probability > 0) effects.add(effect);
            return this;
        }
        /**
         * Saturation keeps the raw modifier; Minecraft stores nutrition times modifier times two.
         */
        public FoodProperties build() { return new FoodProperties(nutrition, saturationModifier, alwaysEdible, List.copyOf(effects)); }
    }
}
