package net.garbemex.wallsofwheat.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.config.WorldConfigManager;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults;
import net.garbemex.wallsofwheat.network.WowNetwork;

/**
 * Command for reloading the Walls of Wheat config and resetting all border settings
 */
public class ConfigReloadCommand {
    
    /**
     * Only operators at permission level 2 or higher see or run /wheatborder reload.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("wheatborder")
            .requires(source -> source.hasPermission(2)) // Requires operator permissions
            .then(Commands.literal("reload")
                .executes(context -> reloadConfig(context.getSource()))));
    }
    
    private static int reloadConfig(CommandSourceStack source) {
        try {
            // Get the overworld level
            ServerLevel overworld = source.getServer().getLevel(Level.OVERWORLD);
            // The config is tied to the overworld, so without it nothing is reset and the command
            // only reports failure.
            if (overworld != null) {
                // Reset the loaded config (clear the cached config)
                WorldConfigManager.resetLoadedConfig();
                
                // Reload config with the overworld's settings
                WorldConfigManager.loadOrCreateConfig(overworld);
                
                // Reset all player borders to the new config values and force sync
                for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
                    // Each player's capability is overwritten with the dimension defaults, so any
                    // per-player border changes made since joining are lost on reload.
                    PlayerBorderCapability border = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                    
                    // Apply fresh defaults for this player's dimension
                    WorldBorderDefaults defaults = WorldBorderDefaults.get(player.serverLevel());
                    defaults.applyToPlayer(border);
                    
                    // Invalidate any cached data
                    border.invalidate();
                    
                    // Force sync to client
                    WowNetwork.forceSyncCurrentDimensionToPlayer(player);
                }
                
                // The true flag also broadcasts the message to other operators.
                source.sendSuccess(() -> Component.literal("Walls of Wheat config reloaded!"), true);
            } else {
                source.sendFailure(Component.literal("Could not find level"));
            }
        } catch (Exception e) {
            System.err.println("Error reloading Walls of Wheat config: " + e.getMessage());
            e.printStackTrace();
            source.sendFailure(Component.literal("Error reloading config: " + e.getMessage()));
        }
        
        // Returns 1 even when the level is missing or reloading throws, so Brigadier counts every
        // run as a success; only the chat message tells the caller otherwise.
        return 1;
    }
}
