package net.garbemex.wallsofwheat.capability;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Capabilities for tracking player border state and wheat storage.
 * Uses NeoForge's data attachment system.
 */
public class BorderCapabilities {
    /**
     * Attachment ids are namespaced "wallsofwheat"; renaming one loses data already saved under
     * the old id.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "wallsofwheat");

    /**
     * Player border capability
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerBorderCapability>> PLAYER_BORDER_CAPABILITY =
        ATTACHMENT_TYPES.register("player_border", () -> AttachmentType.builder(PlayerBorderCapability::new).build());

    /**
     * Wheat storage capability - tracks wheat amount and ticket cost
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<WheatStorageCapability>> WHEAT_STORAGE_CAPABILITY =
        ATTACHMENT_TYPES.register("wheat_storage", () -> AttachmentType.builder(WheatStorageCapability::new).build());

    /**
     * Must be attached to the mod event bus during startup so the attachment types exist before
     * use.
     */
    public static void register(IEventBus eventBus) {
        ATTACHMENT_TYPES.register(eventBus);
    }
}
