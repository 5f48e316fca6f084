/*
 * Defines an advancement criterion that passes once a player's reported cycle count meets an
 * optional minimum. Callers pass the count to trigger, which tests it against each active instance
 * for that player. Instances are read from advancement JSON through the record's codec.
 */
package net.garbemex.wallsofwheat.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Trigger that fires when a player reaches a number of border cycles.
 */
public class BorderCycleTrigger extends SimpleCriterionTrigger<BorderCycleTrigger.TriggerInstance> {

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    /**
     * Trigger this advancement for a player.
     */
    public void trigger(ServerPlayer player, int cycleCount) {
        // Each instance listening for this player is tested with the same captured count.
        trigger(player, instance -> instance.matches(cycleCount));
    }

    public record TriggerInstance(
        Optional<ContextAwarePredicate> player,
        Optional<Integer> minCycles
    ) implements SimpleInstance {
        /**
         * Both fields are optional in JSON, so an empty object decodes to an instance that accepts
         * every count.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Codec.INT.optionalFieldOf("min_cycles").forGetter(TriggerInstance::minCycles)
            ).apply(instance, TriggerInstance::new)
        );

        public boolean matches(int cycleCount) {
            // An absent min_cycles matches any count; with min_cycles 3, a count of 3 passes and 2
            // fails.
            return this.minCycles.isEmpty() || cycleCount >= this.minCycles.get();
        }

        /**
         * Create a trigger instance that requires at least the specified number of cycles.
         */
        public static TriggerInstance hasCycles(int minCycles) {
            return new TriggerInstance(Optional.empty(), Optional.of(minCycles));
        }
    }
}
