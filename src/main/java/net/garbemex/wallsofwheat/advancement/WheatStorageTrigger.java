package net.garbemex.wallsofwheat.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Trigger that fires when a player's wheat storage reaches a specific amount.
 */
public class WheatStorageTrigger extends SimpleCriterionTrigger<WheatStorageTrigger.TriggerInstance> {

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    /**
     * Trigger this advancement for a player with the given wheat amount.
     */
    public void trigger(ServerPlayer player, long wheatAmount) {
        // Called with the current total, so an advancement can be granted on any update that
        // crosses the threshold.
        trigger(player, instance -> instance.matches(wheatAmount));
    }

    public record TriggerInstance(
        Optional<ContextAwarePredicate> player,
        Optional<Long> minWheatAmount
    ) implements SimpleInstance {
        /**
         * min_wheat_amount is decoded with a long codec to match the long balance in storage.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Codec.LONG.optionalFieldOf("min_wheat_amount").forGetter(TriggerInstance::minWheatAmount)
            ).apply(instance, TriggerInstance::new)
        );

        public boolean matches(long wheatAmount) {
            // Inclusive threshold held as a long, so amounts past the int range still compare
            // correctly; empty means always match.
            return this.minWheatAmount.isEmpty() || wheatAmount >= this.minWheatAmount.get();
        }

        /**
         * Create a trigger instance that requires at least the specified amount of wheat.
         */
        public static TriggerInstance hasWheat(long minAmount) {
            // Leaves the player predicate empty so every player is eligible.
            return new TriggerInstance(Optional.empty(), Optional.of(minAmount));
        }
    }
}
