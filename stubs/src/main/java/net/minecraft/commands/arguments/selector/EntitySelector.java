// Stand-in for Minecraft: a parsed player argument (a name, @s, @p or @a), resolved when the command runs.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String text) {
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        List<ServerPlayer> found = new ArrayList<>();
        switch (text) {
            case "@a" -> found.addAll(online);
            // @p takes the source player or the first one online; Minecraft takes the player
            // nearest the source.
            case "@s", "@p" -> {
                if (source.getEntity() instanceof ServerPlayer self) found.add(self);
                else if (text.equals("@p") && !online.isEmpty()) found.add(online.get(0));
            }
            default -> {
                ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(text);
                if (player != null) found.add(player);
            }
        }
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
