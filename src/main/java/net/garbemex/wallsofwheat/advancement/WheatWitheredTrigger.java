/*
 * Defines an advancement criterion whose only condition is an optional player predicate.
 * trigger(player) passes a test that accepts every instance, so any advancement using this trigger
 * is granted once its player predicate, if any, matches.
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
 * Trigger that fires when wheat withers near a player.
 */
public class WheatWitheredTrigger extends SimpleCriterionTrigger<WheatWitheredTrigger.TriggerInstance> {

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    /**
     * Trigger this advancement for a player.
     */
    public void trigger(ServerPlayer player) {
        // The lambda ignores the instance, so each listener for this player is checked only
        // against its player condition.
        trigger(player, instance -> true);
    }

    public record TriggerInstance(
        Optional<ContextAwarePredicate> player
    ) implements SimpleInstance {
        /**
         * optionalFieldOf lets the JSON leave out "player" and decodes that as an empty Optional,
         * so a criterion with no conditions block still decodes.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player)
            ).apply(instance, TriggerInstance::new)
        );
    }
}
