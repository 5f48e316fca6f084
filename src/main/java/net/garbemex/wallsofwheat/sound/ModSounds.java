/*
 * Registers the mod's sound events through a deferred register in the wallsofwheat namespace: one
 * ticket-use sound built as a variable-range event whose id equals its registry name. The holder
 * resolves only once register has attached the deferred register to the mod event bus.
 */
package net.garbemex.wallsofwheat.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "wallsofwheat");

    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLORATION_TICKET_USE =
            SOUND_EVENTS.register("item.exploration_ticket.use",
                    () -> SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("wallsofwheat", "item.exploration_ticket.use")));

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
