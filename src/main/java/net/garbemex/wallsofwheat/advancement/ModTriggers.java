/*
 * Registers the mod's three advancement criterion triggers under the wallsofwheat namespace in a
 * deferred register, which creates them only after register attaches it to the mod event bus.
 */
package net.garbemex.wallsofwheat.advancement;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for custom advancement triggers.
 */
public class ModTriggers {
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
        DeferredRegister.create(Registries.TRIGGER_TYPE, "wallsofwheat");

    /**
     * Each holder yields its trigger only once the register has been attached and registration has
     * run.
     */
    public static final DeferredHolder<CriterionTrigger<?>, WheatStorageTrigger> WHEAT_STORAGE =
        TRIGGERS.register("wheat_storage", WheatStorageTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, BorderCycleTrigger> BORDER_CYCLE =
        TRIGGERS.register("border_cycle", BorderCycleTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, WheatWitheredTrigger> WHEAT_WITHERED =
        TRIGGERS.register("wheat_withered", WheatWitheredTrigger::new);

    /**
     * Call with the mod event bus during mod construction, before registration events fire.
     */
    public static void register(IEventBus eventBus) {
        TRIGGERS.register(eventBus);
    }
}
