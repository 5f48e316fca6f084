/*
 * Registers the operator-only "wheatborder" command tree. Its subcommands edit per-dimension
 * border settings held in a target player's PlayerBorderCapability data attachment, and two config
 * subcommands copy settings between the sending player and WorldConfigManager. Each executor
 * lambda reads its arguments and calls one static handler. The handler resolves the optional
 * dimension word through parseDimension, where null stands for the three vanilla dimensions,
 * applies capability setters, then calls invalidate and a WowNetwork sync; some handlers also call
 * refreshDimensions and autoSavePlayerConfig. Border handlers return 1 even when the capability is
 * missing, while the config handlers return 0 on failure.
 */
package net.garbemex.wallsofwheat.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.ColumnPosArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.config.WorldConfigManager;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults;
import net.garbemex.wallsofwheat.network.WowNetwork;

/**
 * Holds only static members: the tree is built once in register, every handler is reached through
 * the dispatcher, and no instance state is shared between calls.
 */
public class BorderCommand {

    /**
     * Tab-completion hints for the dimension word. The argument is StringArgumentType.word(), so
     * any single word is accepted and parseDimension decides what it means. It also takes
     * "the_nether" and "the_end", and an unknown word falls back to the target player's current
     * dimension rather than failing.
     */
    private static final SuggestionProvider<CommandSourceStack> DIMENSION_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.suggest(
                    new String[]{"all", "overworld", "nether", "end"}, builder);

    private static final SuggestionProvider<CommandSourceStack> PENALTY_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.suggest(
                    new String[]{"damage", "spawn_point", "world_spawn", "nudge", "shove"}, builder);

    /**
     * Builds the tree under the root "wheatborder", which requires permission level 2 for every
     * child. Each border subcommand has the shape literal, player selector, value arguments, then
     * an optional trailing dimension word. Every leaf has its own executes, so omitting the
     * dimension passes null. Brigadier rejects values outside the declared bounds before a handler
     * runs: size is 1 to 30000000, damage is at least 0, seconds and accelerate range are at least
     * 1, magnet distance is 0 to 100, and the open multiplier is 1 to 9999999.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Under "speed", the optional "open" or "close" literal is matched before the dimension
        // word, because Brigadier prefers a matching literal. So "speed <player> 2 close" sets the
        // close speed in the current dimension, while "nether" in that slot is read as the
        // dimension. Under "penalty", nudge and shove require a force before the dimension; the
        // other three take only the optional dimension. The config subcommands take no player
        // argument and act on the sender.
        dispatcher.register(
                Commands.literal("wheatborder")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("set")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("size", DoubleArgumentType.doubleArg(1.0, 30000000.0))
                                                .executes(context -> setSize(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "size"), null))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setSize(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "size"), StringArgumentType.getString(context, "dimension"))))))
                        )
                        .then(Commands.literal("speed")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("speed", DoubleArgumentType.doubleArg(0.0))
                                                .executes(context -> setSpeed(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "speed"), null, null))
                                                .then(Commands.literal("open")
                                                        .executes(context -> setSpeed(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "speed"), "open", null))
                                                        .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                                .executes(context -> setSpeed(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "speed"), "open", StringArgumentType.getString(context, "dimension")))))
                                                .then(Commands.literal("close")
                                                        .executes(context -> setSpeed(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "speed"), "close", null))
                                                        .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                                .executes(context -> setSpeed(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "speed"), "close", StringArgumentType.getString(context, "dimension")))))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setSpeed(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "speed"), null, StringArgumentType.getString(context, "dimension"))))))
                        )
                        .then(Commands.literal("center")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("pos", ColumnPosArgument.columnPos())
                                                .executes(context -> {
                                                    // ColumnPosArgument yields integer block
                                                    // coordinates, and "~" is resolved against the
                                                    // command source's position, not the target
                                                    // player's. The ints widen to double when passed to
                                                    // setCenter, so a centre set through this command is
                                                    // always a whole block coordinate.
                                                    ColumnPos pos = ColumnPosArgument.getColumnPos(context, "pos");
                                                    return setCenter(context.getSource(), EntityArgument.getPlayer(context, "player"), pos.x(), pos.z(), null);
                                                })
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> {
                                                            // Same conversion as the branch above. The dimension
                                                            // word is read only after the position, so "center
                                                            // <player> ~ ~ nether" centres the Nether border on
                                                            // the sender's current column.
                                                            ColumnPos pos = ColumnPosArgument.getColumnPos(context, "pos");
                                                            return setCenter(context.getSource(), EntityArgument.getPlayer(context, "player"), pos.x(), pos.z(), StringArgumentType.getString(context, "dimension"));
                                                        })))))
                        .then(Commands.literal("damage")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("damage", IntegerArgumentType.integer(0))
                                                .executes(context -> setDamage(context.getSource(), EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "damage"), null))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setDamage(context.getSource(), EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "damage"), StringArgumentType.getString(context, "dimension"))))))
                        )
                        .then(Commands.literal("enable")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> setBorderEnabled(context.getSource(), EntityArgument.getPlayer(context, "player"), true, null))
                                        .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                .executes(context -> setBorderEnabled(context.getSource(), EntityArgument.getPlayer(context, "player"), true, StringArgumentType.getString(context, "dimension"))))))
                        .then(Commands.literal("disable")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> setBorderEnabled(context.getSource(), EntityArgument.getPlayer(context, "player"), false, null))
                                        .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                .executes(context -> setBorderEnabled(context.getSource(), EntityArgument.getPlayer(context, "player"), false, StringArgumentType.getString(context, "dimension"))))))
                        .then(Commands.literal("penalty")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.literal("damage")
                                                .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "damage", null, null))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "damage", null, StringArgumentType.getString(context, "dimension")))))
                                        .then(Commands.literal("spawn_point")
                                                .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "spawn_point", null, null))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "spawn_point", null, StringArgumentType.getString(context, "dimension")))))
                                        .then(Commands.literal("world_spawn")
                                                .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "world_spawn", null, null))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "world_spawn", null, StringArgumentType.getString(context, "dimension")))))
                                        .then(Commands.literal("nudge")
                                                .then(Commands.argument("force", DoubleArgumentType.doubleArg(0.0, 1000000.0))
                                                        .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "nudge", DoubleArgumentType.getDouble(context, "force"), null))
                                                        .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                                .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "nudge", DoubleArgumentType.getDouble(context, "force"), StringArgumentType.getString(context, "dimension"))))))
                                        .then(Commands.literal("shove")
                                                .then(Commands.argument("force", DoubleArgumentType.doubleArg(0.0, 1000000.0))
                                                        .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "shove", DoubleArgumentType.getDouble(context, "force"), null))
                                                        .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                                .executes(context -> setPenalty(context.getSource(), EntityArgument.getPlayer(context, "player"), "shove", DoubleArgumentType.getDouble(context, "force"), StringArgumentType.getString(context, "dimension")))))))
                        )
                        .then(Commands.literal("max")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("maxSize", DoubleArgumentType.doubleArg(1.0, WorldBorder.MAX_SIZE))
                                                .executes(context -> setMaxSize(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "maxSize"), null))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setMaxSize(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "maxSize"), StringArgumentType.getString(context, "dimension"))))))
                        )
                        .then(Commands.literal("duration")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("seconds", IntegerArgumentType.integer(1))
                                                .executes(context -> setDuration(context.getSource(), EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "seconds"), null))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setDuration(context.getSource(), EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "seconds"), StringArgumentType.getString(context, "dimension"))))))
                        )
                        .then(Commands.literal("open")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> openBorder(context.getSource(), EntityArgument.getPlayer(context, "player"), null))
                                        .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                .executes(context -> openBorder(context.getSource(), EntityArgument.getPlayer(context, "player"), StringArgumentType.getString(context, "dimension"))))))
                        .then(Commands.literal("close")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> closeBorder(context.getSource(), EntityArgument.getPlayer(context, "player"), null))
                                        .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                .executes(context -> closeBorder(context.getSource(), EntityArgument.getPlayer(context, "player"), StringArgumentType.getString(context, "dimension"))))))
                        .then(Commands.literal("accelerate")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.literal("close")
                                                .then(Commands.argument("enabled", BoolArgumentType.bool())
                                                        .then(Commands.argument("range", IntegerArgumentType.integer(1))
                                                                .executes(context -> setAccelerateClosed(context.getSource(), EntityArgument.getPlayer(context, "player"), BoolArgumentType.getBool(context, "enabled"), IntegerArgumentType.getInteger(context, "range"), null))
                                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                                        .executes(context -> setAccelerateClosed(context.getSource(), EntityArgument.getPlayer(context, "player"), BoolArgumentType.getBool(context, "enabled"), IntegerArgumentType.getInteger(context, "range"), StringArgumentType.getString(context, "dimension")))))))
                                        .then(Commands.literal("open")
                                                .then(Commands.argument("multiplier", DoubleArgumentType.doubleArg(1.0, 9999999.0))
                                                        .executes(context -> setAccelerateOpen(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "multiplier"), null))
                                                        .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                                .executes(context -> setAccelerateOpen(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "multiplier"), StringArgumentType.getString(context, "dimension"))))))))
                        .then(Commands.literal("magnet")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("distance", DoubleArgumentType.doubleArg(0.0, 100.0))
                                                .executes(context -> setItemMagnet(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "distance"), null))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setItemMagnet(context.getSource(), EntityArgument.getPlayer(context, "player"), DoubleArgumentType.getDouble(context, "distance"), StringArgumentType.getString(context, "dimension"))))))
                        )
                        .then(Commands.literal("item_despawn")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                                                .executes(context -> setItemDespawn(context.getSource(), EntityArgument.getPlayer(context, "player"), BoolArgumentType.getBool(context, "enabled"), null))
                                                .then(Commands.argument("dimension", StringArgumentType.word()).suggests(DIMENSION_SUGGESTIONS)
                                                        .executes(context -> setItemDespawn(context.getSource(), EntityArgument.getPlayer(context, "player"), BoolArgumentType.getBool(context, "enabled"), StringArgumentType.getString(context, "dimension"))))))
                        )
                        .then(Commands.literal("config")
                                .then(Commands.literal("merge")
                                        .requires(source -> source.hasPermission(2))
                                        .executes(context -> mergePlayerConfigToFile(context.getSource())))
                                .then(Commands.literal("pull")
                                        .executes(context -> pullConfigFromFile(context.getSource())))
                        )
        );
    }

    /**
     * Maps the optional dimension word to a key. Matching ignores case through toLowerCase, so
     * "End" and "THE_END" both give Level.END. A null result is a sentinel that every handler
     * reads as "apply to all three vanilla dimensions", so callers must test for null before using
     * the result as a key.
     */
    private static ResourceKey<Level> parseDimension(String dimensionStr, ServerPlayer player) {
        // An omitted dimension word arrives here as null, because each leaf without a dimension
        // argument passes null explicitly. It resolves to the target player's current dimension,
        // not the sender's.
        if (dimensionStr == null) {
            return player.level().dimension();
        }

        return switch (dimensionStr.toLowerCase()) {
            // Returning null rather than a key is what makes each handler take its loop over
            // getAllDimensions instead of its single-dimension branch.
            case "all" -> null;
            case "overworld" -> Level.OVERWORLD;
            case "nether", "the_nether" -> Level.NETHER;
            case "end", "the_end" -> Level.END;
            // Any unrecognised word, for example "nethr", targets the player's current dimension
            // with no failure reported. The success message then names whichever dimension was
            // used.
            default -> player.level().dimension();
        };
    }

    /**
     * The fixed set behind the "all" sentinel: exactly the Overworld, Nether and End, so "all"
     * never reaches any other dimension. A new array is built on each call, and the raw array
     * creation is why the return carries an unchecked generic conversion.
     */
    private static ResourceKey<Level>[] getAllDimensions() {
        return new ResourceKey[]{Level.OVERWORLD, Level.NETHER, Level.END};
    }

    /**
     * Labels a key for chat by reference comparison against the Nether and End constants. Every
     * other key is labelled "Overworld", including the current dimension of a player standing in a
     * non-vanilla dimension.
     */
    private static String getDimensionName(ResourceKey<Level> dimension) {
        if (dimension == Level.NETHER) {
            return "Nether";
        } else if (dimension == Level.END) {
            return "End";
        } else {
            return "Overworld";
        }
    }

    /**
     * Sets the border size target in one or all dimensions through startSizeAnimation, which
     * receives only the target size. After the mutations it runs invalidate, refreshDimensions, a
     * plain syncBorderToPlayer and autoSavePlayerConfig, in that order. Example: "set <player> 500
     * all" calls startSizeAnimation three times with 500.0 and broadcasts "Moving <name>'s all
     * borders to 500.0 blocks".
     */
    private static int setSize(CommandSourceStack source, ServerPlayer player, double size, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        // The capability is fetched from the player's data attachment on each call and kept only
        // in this local, so the handler edits whatever object the player holds at that moment.
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        // When getData gives null, only a failure message is sent: no setter, sync or save runs,
        // and the handler still returns 1.
        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    // The same target goes to each dimension in turn; in this branch the player's
                    // current dimension gets no special treatment.
                    capability.startSizeAnimation(dim, size);
                }
                // sendSuccess takes a supplier, so the text is formatted only when it is
                // delivered. The true flag also relays the message to other operators.
                source.sendSuccess(() -> Component.literal(String.format("Moving %s's all borders to %.1f blocks", player.getName().getString(), size)), true);
            } else {
                // Set specific dimension
                capability.startSizeAnimation(dimension, size);
                String dimName = getDimensionName(dimension);
                source.sendSuccess(() -> Component.literal(String.format("Moving %s's %s border to %.1f blocks", player.getName().getString(), dimName, size)), true);
            }
            // Invalidation follows every setter call, including all iterations of the "all" loop,
            // and precedes the sync. The packet WowNetwork sends is therefore produced after
            // invalidate has run on the updated capability.
            capability.invalidate();
            // Entity.refreshDimensions makes the player recompute its size and bounding box. Here
            // it runs after the capability update and before syncing.
            player.refreshDimensions();
            // Uses syncBorderToPlayer, as do setItemMagnet and setItemDespawn. The center, damage,
            // enabled, penalty, max, duration and accelerate handlers call forceSyncBorderToPlayer
            // instead.
            WowNetwork.syncBorderToPlayer(player);
            // Saving runs last, after the success message and the sync. autoSavePlayerConfig
            // catches its own exceptions, so a failed save is only logged and never turns the
            // command into a failure.
            autoSavePlayerConfig(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Sets one of three speed values per dimension. A null speedType sets the general speed, and
     * "open" or "close" (compared ignoring case) sets the matching directional speed. Any other
     * string also falls back to setSpeed, though the tree passes only null, "open" or "close". The
     * argument bound keeps speed non-negative. Example: "speed <player> 2.5 close nether" calls
     * setCloseSpeed(NETHER, 2.5). This handler does not call autoSavePlayerConfig.
     */
    private static int setSpeed(CommandSourceStack source, ServerPlayer player, double speed, String speedType, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    // The same three-way choice is repeated in the single-dimension branch below,
                    // so a new speed type must be handled in both places.
                    if (speedType == null) {
                        capability.setSpeed(dim, speed);
                    } else if (speedType.equalsIgnoreCase("open")) {
                        capability.setOpenSpeed(dim, speed);
                    } else if (speedType.equalsIgnoreCase("close")) {
                        capability.setCloseSpeed(dim, speed);
                    } else {
                        capability.setSpeed(dim, speed);
                    }
                }
                // Suffix for the message: empty for a plain speed, otherwise " (open)" or "
                // (close)". This gives, for example, "Set <name>'s all border speeds (open) to
                // 2.50 blocks/sec", with speed printed to two decimals.
                String speedTypeStr = speedType == null ? "" : " (" + speedType + ")";
                source.sendSuccess(() -> Component.literal(String.format("Set %s's all border speeds%s to %.2f blocks/sec", player.getName().getString(), speedTypeStr, speed)), true);
            } else {
                // Set specific dimension
                if (speedType == null) {
                    capability.setSpeed(dimension, speed);
                } else if (speedType.equalsIgnoreCase("open")) {
                    capability.setOpenSpeed(dimension, speed);
                } else if (speedType.equalsIgnoreCase("close")) {
                    capability.setCloseSpeed(dimension, speed);
                } else {
                    capability.setSpeed(dimension, speed);
                }
                String dimName = getDimensionName(dimension);
                String speedTypeStr = speedType == null ? "" : " (" + speedType + ")";
                source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border speed%s to %.2f blocks/sec", player.getName().getString(), dimName, speedTypeStr, speed)), true);
            }
            // Same invalidate, refresh and sync order as setSize, but the tail ends at the sync
            // with no auto-save.
            capability.invalidate();
            player.refreshDimensions();
            WowNetwork.syncBorderToPlayer(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Moves the border centre on both axes for one or all dimensions. x and z arrive as doubles
     * but always come from integer block columns. It finishes with refreshDimensions, a forced
     * sync and an auto-save. Example: "center <player> 100 -40 all" calls setCenterX and
     * setCenterZ for each of the three dimensions and reports "(100.0, -40.0)".
     */
    private static int setCenter(CommandSourceStack source, ServerPlayer player, double x, double z, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    // Both axes are written for a dimension before the shared invalidate and sync
                    // below run.
                    capability.setCenterX(dim, x);
                    capability.setCenterZ(dim, z);
                }
                source.sendSuccess(() -> Component.literal(String.format("Set %s's all border centers to (%.1f, %.1f)", player.getName().getString(), x, z)), true);
            } else {
                // Set specific dimension
                capability.setCenterX(dimension, x);
                capability.setCenterZ(dimension, z);
                String dimName = getDimensionName(dimension);
                source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border center to (%.1f, %.1f)", player.getName().getString(), dimName, x, z)), true);
            }
            capability.invalidate();
            player.refreshDimensions();
            // Centre changes use forceSyncBorderToPlayer, unlike the plain sync used by setSize.
            WowNetwork.forceSyncBorderToPlayer(player);
            autoSavePlayerConfig(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Stores an integer damage value, kept non-negative by the argument bound, for one or all
     * dimensions. It then refreshes, force-syncs and auto-saves. The message prints the value with
     * %d, for example "Set <name>'s End border damage to 4".
     */
    private static int setDamage(CommandSourceStack source, ServerPlayer player, int damage, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.setDamage(dim, damage);
                }
                source.sendSuccess(() -> Component.literal(String.format("Set %s's all border damages to %d", player.getName().getString(), damage)), true);
            } else {
                // Set specific dimension
                capability.setDamage(dimension, damage);
                String dimName = getDimensionName(dimension);
                source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border damage to %d", player.getName().getString(), dimName, damage)), true);
            }
            capability.invalidate();
            player.refreshDimensions();
            WowNetwork.forceSyncBorderToPlayer(player);
            autoSavePlayerConfig(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Shared by the "enable" and "disable" literals, which differ only in the boolean they pass.
     * The flag is stored per dimension, so "disable <player>" without a dimension word affects
     * only the player's current dimension. The word "all" is needed to switch every vanilla
     * dimension.
     */
    private static int setBorderEnabled(CommandSourceStack source, ServerPlayer player, boolean enabled, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    // Each dimension gets the same flag. The flags stay independent afterwards, so
                    // a later "enable <player> nether" leaves the other two as they were.
                    capability.setEnabled(dim, enabled);
                }
                String status = enabled ? "enabled" : "disabled";
                source.sendSuccess(() -> Component.literal(String.format("%s's all borders are now %s", player.getName().getString(), status)), true);
            } else {
                // Set specific dimension
                capability.setEnabled(dimension, enabled);
                String dimName = getDimensionName(dimension);
                String status = enabled ? "enabled" : "disabled";
                source.sendSuccess(() -> Component.literal(String.format("%s's %s border is now %s", player.getName().getString(), dimName, status)), true);
            }
            capability.invalidate();
            player.refreshDimensions();
            WowNetwork.forceSyncBorderToPlayer(player);
            autoSavePlayerConfig(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Turns a penalty word into the enum, ignoring case. The tree passes only the five literal
     * words, so the DAMAGE default is reached only by a caller passing some other string.
     */
    private static WorldBorderDefaults.PenaltyType parsePenaltyType(String penaltyStr) {
        return switch (penaltyStr.toLowerCase()) {
            case "damage" -> WorldBorderDefaults.PenaltyType.DAMAGE;
            case "spawn_point" -> WorldBorderDefaults.PenaltyType.SPAWN_POINT;
            case "world_spawn" -> WorldBorderDefaults.PenaltyType.WORLD_SPAWN;
            case "nudge" -> WorldBorderDefaults.PenaltyType.NUDGE;
            case "shove" -> WorldBorderDefaults.PenaltyType.SHOVE;
            default -> WorldBorderDefaults.PenaltyType.DAMAGE;
        };
    }

    /**
     * Display labels for chat messages. The switch expression has no default, so it must stay
     * exhaustive: adding a PenaltyType constant stops this method from compiling until a matching
     * case is added.
     */
    private static String getPenaltyName(WorldBorderDefaults.PenaltyType penaltyType) {
        return switch (penaltyType) {
            case DAMAGE -> "Damage";
            case SPAWN_POINT -> "Spawn Point Teleport";
            case WORLD_SPAWN -> "World Spawn Teleport";
            case NUDGE -> "Nudge";
            case SHOVE -> "Shove";
        };
    }

    /**
     * Sets the penalty type for one or all dimensions and writes a push force only for NUDGE and
     * SHOVE. The tree always supplies a force for nudge and shove, in the range 0 to 1000000. It
     * passes null for damage, spawn_point and world_spawn, and for those the stored force is left
     * as it was. Example: "penalty <player> shove 5 nether" stores SHOVE and force 5.0 for the
     * Nether and reports "with force 5.0". No auto-save runs.
     */
    private static int setPenalty(CommandSourceStack source, ServerPlayer player, String penaltyStr, Double force, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        WorldBorderDefaults.PenaltyType penaltyType = parsePenaltyType(penaltyStr);
        // The ternary checks for null before unboxing, so a null Double becomes 3.0 instead of
        // throwing, and forceValue is always defined.
        double forceValue = force != null ? force : 3.0;

        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    // The type is written for every dimension in the loop. The force check inside
                    // gives the same answer on each pass, since penaltyType does not change.
                    capability.setPenaltyType(dim, penaltyType);
                    // Force is written only for the two push types. Choosing damage or a teleport
                    // penalty keeps whatever force was stored before.
                    if (penaltyType == WorldBorderDefaults.PenaltyType.NUDGE || penaltyType == WorldBorderDefaults.PenaltyType.SHOVE) {
                        capability.setForce(dim, forceValue);
                    }
                }
                // The message mentions the force only for push types, matching which setters ran
                // above.
                if (penaltyType == WorldBorderDefaults.PenaltyType.NUDGE || penaltyType == WorldBorderDefaults.PenaltyType.SHOVE) {
                    source.sendSuccess(() -> Component.literal(String.format("Set %s's all border penalties to %s with force %.1f",
                            player.getName().getString(), getPenaltyName(penaltyType), forceValue)), true);
                } else {
                    source.sendSuccess(() -> Component.literal(String.format("Set %s's all border penalties to %s",
                            player.getName().getString(), getPenaltyName(penaltyType))), true);
                }
            } else {
                // Set specific dimension
                capability.setPenaltyType(dimension, penaltyType);
                if (penaltyType == WorldBorderDefaults.PenaltyType.NUDGE || penaltyType == WorldBorderDefaults.PenaltyType.SHOVE) {
                    capability.setForce(dimension, forceValue);
                }
                String dimName = getDimensionName(dimension);
                if (penaltyType == WorldBorderDefaults.PenaltyType.NUDGE || penaltyType == WorldBorderDefaults.PenaltyType.SHOVE) {
                    source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border penalty to %s with force %.1f",
                            player.getName().getString(), dimName, getPenaltyName(penaltyType), forceValue)), true);
                } else {
                    source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border penalty to %s",
                            player.getName().getString(), dimName, getPenaltyName(penaltyType))), true);
                }
            }
            capability.invalidate();
            player.refreshDimensions();
            WowNetwork.forceSyncBorderToPlayer(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Stores a per-dimension maximum size, held between 1 and WorldBorder.MAX_SIZE by the
     * argument, through a setter separate from the size target that setSize changes. The tail
     * matches setCenter: refresh, forced sync and auto-save. Example message: "Set <name>'s
     * Overworld border max size to 2000.0 blocks".
     */
    private static int setMaxSize(CommandSourceStack source, ServerPlayer player, double maxSize, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.setMaxSize(dim, maxSize);
                }
                source.sendSuccess(() -> Component.literal(String.format("Set %s's all border max sizes to %.1f blocks", player.getName().getString(), maxSize)), true);
            } else {
                // Set specific dimension
                capability.setMaxSize(dimension, maxSize);
                String dimName = getDimensionName(dimension);
                source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border max size to %.1f blocks", player.getName().getString(), dimName, maxSize)), true);
            }
            capability.invalidate();
            player.refreshDimensions();
            WowNetwork.forceSyncBorderToPlayer(player);
            autoSavePlayerConfig(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Stores an expansion duration in whole seconds, at least 1, per dimension through
     * setExpansionDuration, then refreshes and force-syncs without auto-saving. The raw seconds
     * are stored and only the chat text is converted. So "duration <player> 90" stores 90 and
     * reports "1 minute(s), 30 second(s)".
     */
    private static int setDuration(CommandSourceStack source, ServerPlayer player, int durationSeconds, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.setExpansionDuration(dim, durationSeconds);
                }
                // The int widens to long for formatDuration. The text is built once, outside the
                // loop, because the value is the same for every dimension.
                String timeStr = formatDuration(durationSeconds);
                source.sendSuccess(() -> Component.literal(String.format("Set %s's all border expansion durations to %s", player.getName().getString(), timeStr)), true);
            } else {
                // Set specific dimension
                capability.setExpansionDuration(dimension, durationSeconds);
                String dimName = getDimensionName(dimension);
                String timeStr = formatDuration(durationSeconds);
                source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border expansion duration to %s", player.getName().getString(), dimName, timeStr)), true);
            }
            capability.invalidate();
            player.refreshDimensions();
            WowNetwork.forceSyncBorderToPlayer(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    private static int setAccelerate(CommandSourceStack source, ServerPlayer player, boolean enabled, int range, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.setAccelerateEnabled(dim, enabled);
                    capability.setAccelerateRange(dim, range);
                }
                String status = enabled ? "enabled" : "disabled";
                source.sendSuccess(() -> Component.literal(String.format("Set %s's all border accelerates to %s with range %d blocks", player.getName().getString(), status, range)), true);
            } else {
                // Set specific dimension
                capability.setAccelerateEnabled(dimension, enabled);
                capability.setAccelerateRange(dimension, range);
                String dimName = getDimensionName(dimension);
                String status = enabled ? "enabled" : "disabled";
                source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border accelerate to %s with range %d blocks", player.getName().getString(), dimName, status, range)), true);
            }
            capability.invalidate();
            player.refreshDimensions();
            WowNetwork.forceSyncBorderToPlayer(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Backs "accelerate <player> close <enabled> <range>". It writes both the enabled flag and the
     * range (at least 1 block) to every chosen dimension, so passing false still overwrites the
     * stored range with the typed value. It refreshes and force-syncs, with no auto-save. Example
     * message: "Set <name>'s Nether border close accelerate to enabled with range 16 blocks".
     */
    private static int setAccelerateClosed(CommandSourceStack source, ServerPlayer player, boolean enabled, int range, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.setAccelerateEnabled(dim, enabled);
                    capability.setAccelerateRange(dim, range);
                }
                String status = enabled ? "enabled" : "disabled";
                source.sendSuccess(() -> Component.literal(String.format("Set %s's all border close accelerates to %s with range %d blocks", player.getName().getString(), status, range)), true);
            } else {
                // Set specific dimension
                capability.setAccelerateEnabled(dimension, enabled);
                capability.setAccelerateRange(dimension, range);
                String dimName = getDimensionName(dimension);
                String status = enabled ? "enabled" : "disabled";
                source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border close accelerate to %s with range %d blocks", player.getName().getString(), dimName, status, range)), true);
            }
            capability.invalidate();
            player.refreshDimensions();
            WowNetwork.forceSyncBorderToPlayer(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Backs "accelerate <player> open <multiplier>". It stores a multiplier between 1 and 9999999
     * per dimension and prints it with two decimals, so 2.5 appears as "2.50". This path has no
     * enable flag; only the multiplier is written, then the refresh and forced sync follow without
     * an auto-save.
     */
    private static int setAccelerateOpen(CommandSourceStack source, ServerPlayer player, double multiplier, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.setOpenAccelerateMultiplier(dim, multiplier);
                }
                source.sendSuccess(() -> Component.literal(String.format("Set %s's all border open accelerate multiplier to %.2f", player.getName().getString(), multiplier)), true);
            } else {
                // Set specific dimension
                capability.setOpenAccelerateMultiplier(dimension, multiplier);
                String dimName = getDimensionName(dimension);
                source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border open accelerate multiplier to %.2f", player.getName().getString(), dimName, multiplier)), true);
            }
            capability.invalidate();
            player.refreshDimensions();
            WowNetwork.forceSyncBorderToPlayer(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds for chat text. Leading zero units are
     * dropped, but once a larger unit is shown every smaller unit follows, even at zero. So 3725
     * gives "1 hour(s), 2 minute(s), 5 second(s)", 3600 gives "1 hour(s), 0 minute(s), 0
     * second(s)" and 45 gives "45 second(s)". Days are not split out, so 90000 reads as 25 hours.
     */
    private static String formatDuration(long totalSeconds) {
        long hours = totalSeconds / 3600;
        // Minutes come from the remainder after whole hours: for 3725, 3725 % 3600 = 125 and 125 /
        // 60 = 2. Seconds come straight from totalSeconds % 60 = 5, which equals the remainder
        // after both hours and minutes.
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // The first unit that is above zero chooses the format, so the checks run from hours down
        // to seconds.
        if (hours > 0) {
            return String.format("%d hour(s), %d minute(s), %d second(s)", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format("%d minute(s), %d second(s)", minutes, seconds);
        } else {
            return String.format("%d second(s)", seconds);
        }
    }

    /**
     * Open and close skip refreshDimensions, and force a sync of the player's current dimension.
     */
    private static int openBorder(CommandSourceStack source, ServerPlayer player, String dimensionStr) {
        // Calls expandBorderTemporarily for each chosen dimension, so "all" opens the three
        // vanilla borders in one command. No value is passed: what an open does comes entirely
        // from the capability, and no auto-save follows.
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Open all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.expandBorderTemporarily(dim);
                }
                source.sendSuccess(() -> Component.literal(String.format("Opened %s's all borders", player.getName().getString())), true);
            } else {
                // Open specific dimension
                capability.expandBorderTemporarily(dimension);
                String dimName = getDimensionName(dimension);
                source.sendSuccess(() -> Component.literal(String.format("Opened %s's %s border", player.getName().getString(), dimName)), true);
            }
            capability.invalidate();
            WowNetwork.forceSyncCurrentDimensionToPlayer(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Mirrors openBorder using forceCloseBorder, with the same dimension rules and the same
     * invalidate then current-dimension sync tail. A close can therefore target any single vanilla
     * dimension or all three.
     */
    private static int closeBorder(CommandSourceStack source, ServerPlayer player, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Close all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.forceCloseBorder(dim);
                }
                source.sendSuccess(() -> Component.literal(String.format("Closed %s's all borders", player.getName().getString())), true);
            } else {
                // Close specific dimension
                capability.forceCloseBorder(dimension);
                String dimName = getDimensionName(dimension);
                source.sendSuccess(() -> Component.literal(String.format("Closed %s's %s border", player.getName().getString(), dimName)), true);
            }
            capability.invalidate();
            WowNetwork.forceSyncCurrentDimensionToPlayer(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Sets the item magnet distance, 0 to 100 blocks, per dimension. The tail is invalidate, plain
     * sync and auto-save, with no refreshDimensions. Example: 2.5 is reported as "Set <name>'s ...
     * item magnet to 2.5 blocks".
     */
    private static int setItemMagnet(CommandSourceStack source, ServerPlayer player, double distance, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.setItemMagnetDistance(dim, distance);
                }
                // The argument floor is 0, so this test sends the "Disabled" wording only for
                // exactly 0.0; the same distance is stored either way.
                if (distance > 0.0) {
                    source.sendSuccess(() -> Component.literal(String.format("Set %s's all border item magnets to %.1f blocks", player.getName().getString(), distance)), true);
                } else {
                    source.sendSuccess(() -> Component.literal(String.format("Disabled %s's all border item magnets", player.getName().getString())), true);
                }
            } else {
                // Set specific dimension
                capability.setItemMagnetDistance(dimension, distance);
                String dimName = getDimensionName(dimension);
                if (distance > 0.0) {
                    source.sendSuccess(() -> Component.literal(String.format("Set %s's %s border item magnet to %.1f blocks", player.getName().getString(), dimName, distance)), true);
                } else {
                    source.sendSuccess(() -> Component.literal(String.format("Disabled %s's %s border item magnet", player.getName().getString(), dimName)), true);
                }
            }
            capability.invalidate();
            WowNetwork.syncBorderToPlayer(player);
            autoSavePlayerConfig(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Stores a per-dimension item despawn flag. The messages describe false as keeping items
     * dropped outside the border from despawning. The tail matches setItemMagnet: invalidate,
     * plain sync and auto-save, with no refreshDimensions.
     */
    private static int setItemDespawn(CommandSourceStack source, ServerPlayer player, boolean enabled, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr, player);
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);

        if (capability != null) {
            if (dimension == null) {
                // Set all dimensions
                for (ResourceKey<Level> dim : getAllDimensions()) {
                    capability.setItemDespawnEnabled(dim, enabled);
                }
                if (enabled) {
                    source.sendSuccess(() -> Component.literal(String.format("Enabled item despawn for %s's all borders (items despawn normally)", player.getName().getString())), true);
                } else {
                    source.sendSuccess(() -> Component.literal(String.format("Disabled item despawn for %s's all borders (items dropped outside border won't despawn)", player.getName().getString())), true);
                }
            } else {
                // Set specific dimension
                capability.setItemDespawnEnabled(dimension, enabled);
                String dimName = getDimensionName(dimension);
                if (enabled) {
                    source.sendSuccess(() -> Component.literal(String.format("Enabled item despawn for %s's %s border (items despawn normally)", player.getName().getString(), dimName)), true);
                } else {
                    source.sendSuccess(() -> Component.literal(String.format("Disabled item despawn for %s's %s border (items dropped outside border won't despawn)", player.getName().getString(), dimName)), true);
                }
            }
            capability.invalidate();
            WowNetwork.syncBorderToPlayer(player);
            autoSavePlayerConfig(player);
        } else {
            source.sendFailure(Component.literal("Border capability not found for player!"));
        }

        return 1;
    }

    /**
     * Acts on the sender, because the "config" subcommands take no player argument; console and
     * command-block senders fail the instanceof test and get 0. The extra permission check on
     * "merge" repeats the level 2 already required at the root. Any exception from
     * WorldConfigManager becomes a failure message and a 0 result.
     */
    private static int mergePlayerConfigToFile(CommandSourceStack source) {
        if (source.getEntity() instanceof ServerPlayer player) {
            try {
                // Use WorldConfigManager to merge to server config
                WorldConfigManager.mergePlayerSettingsToConfig(player);

                // false puts the line in chat rather than the action bar, and only the sending
                // player sees it.
                player.displayClientMessage(Component.literal("Merged settings to config for all players"), false);
                // This broadcast names the merged player and goes to operators, in addition to the
                // player's private line above.
                source.sendSuccess(() -> Component.literal("Merged " + player.getName().getString() + "'s settings to global 'all' config"), true);
                return 1;
            } catch (Exception e) {
                // The § prefix is a legacy formatting code inside the text. The exception message
                // is appended as is and prints "null" when absent.
                source.sendFailure(Component.literal("§cError saving config: " + e.getMessage()));
                return 0;
            }
        }
        // Reached only when the sender is not a ServerPlayer; WorldConfigManager is not called.
        source.sendFailure(Component.literal("This command can only be run by a player"));
        return 0;
    }

    /**
     * Checks the player and name, passes the player to WorldConfigManager.autoSavePlayerConfig,
     * and logs to standard output or error. Every exception is caught and printed, so callers
     * never see a failed save, and the command that triggered it keeps its success result.
     */
    private static void autoSavePlayerConfig(ServerPlayer player) {
        try {
            // Check if player or name is null before proceeding
            if (player == null || player.getName() == null) {
                System.err.println("Error auto-saving player config: Invalid player object");
                return;
            }

            // Read once, so the check, the log line and any later message all use the same string.
            String playerName = player.getName().getString();
            // Names that are empty or begin with "@" are refused and logged, so WorldConfigManager
            // is never called for them.
            if (playerName == null || playerName.isEmpty() || playerName.startsWith("@")) {
                System.err.println("Error auto-saving player config: Invalid player name - " + playerName);
                return;
            }

            // Auto-save player settings to config
            WorldConfigManager.autoSavePlayerConfig(player);

            // Log for debugging
            System.out.println("Auto-saved config for player: " + playerName);
        } catch (Exception e) {
            // The message and the stack trace both go to standard error. The calling handler has
            // already sent its success message by the time this runs.
            System.err.println("Error auto-saving player config: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * After the global config is copied onto the player, the current dimension is force-synced so
     * the client shows the pulled values. Unlike merge, there is no sendSuccess broadcast, only a
     * message to the player.
     */
    private static int pullConfigFromFile(CommandSourceStack source) {
        // Like merge, this acts only on the sending player and needs just the root's level 2. The
        // order is pull, message, then sync, so a pull that throws sends the failure text and
        // skips the sync. The result is 0 for a non-player sender or an exception.
        if (source.getEntity() instanceof ServerPlayer player) {
            try {
                // Pull global config settings into the player's settings
                WorldConfigManager.pullGlobalConfigToPlayer(player);

                player.displayClientMessage(Component.literal("Pulled global 'all' config settings to " + player.getName().getString() + "'s settings"), false);
                WowNetwork.forceSyncCurrentDimensionToPlayer(player);
                return 1;
            } catch (Exception e) {
                // Unlike the merge failure text, this one carries no formatting prefix.
                source.sendFailure(Component.literal("Error pulling config: " + e.getMessage()));
                return 0;
            }
        }
        source.sendFailure(Component.literal("This command can only be run by a player"));
        return 0;
    }
}
