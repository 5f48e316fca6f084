// Stand-in for Minecraft: a trigger whose firing grants each loaded criterion that uses it and whose conditions match.
package net.minecraft.advancements.critereon;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    @SuppressWarnings("unchecked")
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        // Criteria are looked up in the server's advancement manager, not through the listeners
        // registered on the player's advancements as in Minecraft.
        ServerAdvancementManager advancements = player.getServer().getAdvancements();
        advancements.criteriaOf(this).forEach(criterion -> {
            T instance = (T) criterion.instance();
            if (instance.player().map(p -> p.matches(player)).orElse(true) && test.test(instance)) advancements.award(player, criterion);
        });
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
