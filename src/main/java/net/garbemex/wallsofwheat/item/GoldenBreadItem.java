package net.garbemex.wallsofwheat.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

/**
 * Golden bread: an always-edible food which grants Haste when eaten
 */
public class GoldenBreadItem extends Item {

    /**
     * The effect supplier builds a new MobEffectInstance each time, and its chance of 1.0 means it
     * always applies.
     */
    private static final FoodProperties GOLDEN_BREAD_FOOD = new FoodProperties.Builder()
            .nutrition(5)
            .saturationModifier(2.4f)
            .effect(() -> new MobEffectInstance(MobEffects.DIG_SPEED, 340, 0), 1.0f)
            .alwaysEdible()
            .build();

    public GoldenBreadItem(Properties properties) {
        // The food data is attached to the properties the caller passes in, so registration needs
        // no food setup of its own.
        super(properties.food(GOLDEN_BREAD_FOOD));
    }
}
