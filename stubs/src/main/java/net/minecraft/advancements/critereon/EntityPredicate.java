// Stand-in for Minecraft: entity conditions; only the codec of the player condition of criteria is used.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;

public record EntityPredicate() {
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = ContextAwarePredicate::new;
}
