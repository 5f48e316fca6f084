// Stand-in for Minecraft: who runs a command (a player or the console), where, with what permission; feedback is printed.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final Entity entity;
    private final ServerLevel level;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, ServerLevel level, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    /** The source of a player's commands. */
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.getServer(), player, player.serverLevel(), player.getPermissionLevel());
    }

    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return entity != null ? entity.position() : Vec3.ZERO; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * The broadcastToAdmins flag is ignored in this stub, whereas Minecraft also tells operators,
     * and the message is printed every time.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        print(message.get().getString());
    }

    public void sendFailure(Component message) {
        print("(error) " + message.getString());
    }

    private void print(String text) {
        if (entity instanceof ServerPlayer player) player.show(text);
        else System.out.println("[Server] " + text);
    }
}
