// Stand-in for Minecraft: the status effects used here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> DIG_SPEED = Holder.direct(new MobEffect("haste"));
}
