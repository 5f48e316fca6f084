// Stand-in for Minecraft: the conditions of one advancement criterion.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {}
