// Stand-in for Minecraft: one occurrence of damage and its type.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public class DamageSource {
    private final ResourceKey<DamageType> type;

    public DamageSource(ResourceKey<DamageType> type) { this.type = type; }

    public boolean is(ResourceKey<DamageType> key) { return type == key; }
    public String getMsgId() { return type.location().getPath(); }
    /**
     * Only generic_kill bypasses here, while Minecraft uses the bypasses_invulnerability tag.
     */
    public boolean isBypassInvulnerability() { return type == DamageTypes.GENERIC_KILL; }
}
