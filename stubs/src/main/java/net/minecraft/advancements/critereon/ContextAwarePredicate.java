// Stand-in for Minecraft: a condition on the player of a criterion; this stand-in keeps the JSON and puts no condition on the player.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import net.minecraft.server.level.ServerPlayer;

public class ContextAwarePredicate {
    private final JsonElement json;

    public ContextAwarePredicate(JsonElement json) { this.json = json; }

    public boolean matches(ServerPlayer player) { return true; }

    @Override public String toString() { return String.valueOf(json); }
}
