/*
 * Registers the operator-only /worldwheatborder command, whose subcommands edit and display
 * per-dimension border defaults held in WorldBorderDefaults, plus one world-wide wheat decay
 * switch. Brigadier parses and range-checks each argument, then an executes lambda hands the
 * values and an optional dimension word to a private handler. Each handler resolves the word
 * through parseDimension, loads WorldBorderDefaults for the source's level, and writes the setting
 * either to one dimension key or, for the word all, to each of the three keys from
 * getAllDimensions. It then reports the change through sendSuccess, and the info subcommand reads
 * the same values back into one message.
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
import net.minecraft.commands.arguments.coordinates.ColumnPosArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults;

/**
 * Holds only static members and keeps no state of its own, so every handler reads and writes
 * through the WorldBorderDefaults object it looks up on each call.
 */
public class WorldBorderCommand {

    // Suggestion provider for dimension names
    private static final SuggestionProvider<CommandSourceStack> DIMENSION_SUGGESTIONS =
        (context, builder) -> SharedSuggestionProvider.suggest(
            new String[]{"all", "overworld", "nether", "end"}, builder);

    // Suggestion provider for penalty types
    private static final SuggestionProvider<CommandSourceStack> PENALTY_SUGGESTIONS =
        (context, builder) -> SharedSuggestionProvider.suggest(
            new String[]{"damage", "spawn_point", "world_spawn", "nudge", "shove"}, builder);

    /**
     * Nearly every subcommand is registered twice: an executes on the value argument that passes
     * null as the dimension, and a child dimension word that passes the typed word. Because
     * parseDimension maps null to the overworld, omitting the dimension changes only the
     * overworld, and typing all is needed to change every dimension. Bounds such as 1 to 30000000
     * for set, at least 0 for speed and damage, at least 1 for duration and close range, 1 to
     * 9999999 for the open multiplier and 0 to 100 for magnet are enforced by Brigadier before any
     * handler runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check at permission level 2 hides the whole tree, info included, from
        // sources below that level. Under speed, the open and close literals sit beside a
        // dimension argument; Brigadier prefers a matching literal, so speed 5 open takes the
        // open-speed path while speed 5 nether sets the general speed for the Nether.
        dispatcher.register(Commands.literal("worldwheatborder")
                .requires(source -> source.hasPermission(2)) // Require operator permission

                // Default border configuration commands
                .then(Commands.literal("set")
                    .then(Commands.argument("size", DoubleArgumentType.doubleArg(1, 30000000))
                        .executes(context -> setDefaultSize(context.getSource(),
                            DoubleArgumentType.getDouble(context, "size"), null))
                        .then(Commands.argument("dimension", StringArgumentType.word())
                            .suggests(DIMENSION_SUGGESTIONS)
                            .executes(context -> setDefaultSize(context.getSource(),
                                DoubleArgumentType.getDouble(context, "size"),
                                StringArgumentType.getString(context, "dimension"))))))

                .then(Commands.literal("speed")
                    .then(Commands.argument("speed", DoubleArgumentType.doubleArg(0))
                        .executes(context -> setDefaultSpeed(context.getSource(),
                            DoubleArgumentType.getDouble(context, "speed"), null, null))
                        .then(Commands.literal("open")
                            .executes(context -> setDefaultSpeed(context.getSource(),
                                DoubleArgumentType.getDouble(context, "speed"), "open", null))
                            .then(Commands.argument("dimension", StringArgumentType.word())
                                .suggests(DIMENSION_SUGGESTIONS)
                                .executes(context -> setDefaultSpeed(context.getSource(),
                                    DoubleArgumentType.getDouble(context, "speed"), "open",
                                    StringArgumentType.getString(context, "dimension")))))
                        .then(Commands.literal("close")
                            .executes(context -> setDefaultSpeed(context.getSource(),
                                DoubleArgumentType.getDouble(context, "speed"), "close", null))
                            .then(Commands.argument("dimension", StringArgumentType.word())
                                .suggests(DIMENSION_SUGGESTIONS)
                                .executes(context -> setDefaultSpeed(context.getSource(),
                                    DoubleArgumentType.getDouble(context, "speed"), "close",
                                    StringArgumentType.getString(context, "dimension")))))
                        .then(Commands.argument("dimension", StringArgumentType.word())
                            .suggests(DIMENSION_SUGGESTIONS)
                            .executes(context -> setDefaultSpeed(context.getSource(),
                                DoubleArgumentType.getDouble(context, "speed"), null,
                                StringArgumentType.getString(context, "dimension"))))))

                .then(Commands.literal("center")
                    .then(Commands.argument("pos", ColumnPosArgument.columnPos())
                        .executes(context -> {
                            // ColumnPosArgument resolves the typed column to integer block x and
                            // z, which widen to double for setDefaultCenter; typing 100 -50 stores
                            // a center of (100.0, -50.0).
                            ColumnPos pos = ColumnPosArgument.getColumnPos(context, "pos");
                            return setDefaultCenter(context.getSource(), pos.x(), pos.z(), null);
                        })
                        .then(Commands.argument("dimension", StringArgumentType.word())
                            .suggests(DIMENSION_SUGGESTIONS)
                            .executes(context -> {
                                // Resolved the same way as the form without a dimension; only the
                                // extra dimension word is added.
                                ColumnPos pos = ColumnPosArgument.getColumnPos(context, "pos");
                                return setDefaultCenter(context.getSource(), pos.x(), pos.z(),
                                    StringArgumentType.getString(context, "dimension"));
                            })))
                )

                .then(Commands.literal("damage")
                    .then(Commands.argument("damage", IntegerArgumentType.integer(0))
                        .executes(context -> setDefaultDamage(context.getSource(),
                            IntegerArgumentType.getInteger(context, "damage"), null))
                        .then(Commands.argument("dimension", StringArgumentType.word())
                            .suggests(DIMENSION_SUGGESTIONS)
                            .executes(context -> setDefaultDamage(context.getSource(),
                                IntegerArgumentType.getInteger(context, "damage"),
                                StringArgumentType.getString(context, "dimension")))))
                )

                .then(Commands.literal("enable")
                    .executes(context -> setDefaultEnabled(context.getSource(), true, null))
                    .then(Commands.argument("dimension", StringArgumentType.word())
                        .suggests(DIMENSION_SUGGESTIONS)
                        .executes(context -> setDefaultEnabled(context.getSource(), true,
                            StringArgumentType.getString(context, "dimension"))))
                )

                .then(Commands.literal("disable")
                    .executes(context -> setDefaultEnabled(context.getSource(), false, null))
                    .then(Commands.argument("dimension", StringArgumentType.word())
                        .suggests(DIMENSION_SUGGESTIONS)
                        .executes(context -> setDefaultEnabled(context.getSource(), false,
                            StringArgumentType.getString(context, "dimension"))))
                )

                .then(Commands.literal("penalty")
                    .then(Commands.argument("penaltyType", StringArgumentType.word())
                        .suggests(PENALTY_SUGGESTIONS)
                        .executes(context -> setDefaultPenalty(context.getSource(),
                            StringArgumentType.getString(context, "penaltyType"), null))
                        .then(Commands.argument("dimension", StringArgumentType.word())
                            .suggests(DIMENSION_SUGGESTIONS)
                            .executes(context -> setDefaultPenalty(context.getSource(),
                                StringArgumentType.getString(context, "penaltyType"),
                                StringArgumentType.getString(context, "dimension")))))
                )

                .then(Commands.literal("max")
                    .then(Commands.argument("maxSize", DoubleArgumentType.doubleArg(1, WorldBorder.MAX_SIZE))
                        .executes(context -> setDefaultMaxSize(context.getSource(),
                            DoubleArgumentType.getDouble(context, "maxSize"), null))
                        .then(Commands.argument("dimension", StringArgumentType.word())
                            .suggests(DIMENSION_SUGGESTIONS)
                            .executes(context -> setDefaultMaxSize(context.getSource(),
                                DoubleArgumentType.getDouble(context, "maxSize"),
                                StringArgumentType.getString(context, "dimension")))))
                )

                .then(Commands.literal("duration")
                    .then(Commands.argument("seconds", IntegerArgumentType.integer(1))
                        .executes(context -> setDefaultDuration(context.getSource(),
                            IntegerArgumentType.getInteger(context, "seconds"), null))
                        .then(Commands.argument("dimension", StringArgumentType.word())
                            .suggests(DIMENSION_SUGGESTIONS)
                            .executes(context -> setDefaultDuration(context.getSource(),
                                IntegerArgumentType.getInteger(context, "seconds"),
                                StringArgumentType.getString(context, "dimension")))))
                )

                .then(Commands.literal("info")
                    .executes(context -> showDefaults(context.getSource(), null))
                    .then(Commands.argument("dimension", StringArgumentType.word())
                        .suggests(DIMENSION_SUGGESTIONS)
                        .executes(context -> showDefaults(context.getSource(),
                            StringArgumentType.getString(context, "dimension"))))
                )

                // accelerate close <enabled> <range> [dimension] / accelerate open <multiplier> [dimension]
                .then(Commands.literal("accelerate")
                    .then(Commands.literal("close")
                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                            .then(Commands.argument("range", IntegerArgumentType.integer(1))
                                .executes(context -> setDefaultAccelerateClosed(context.getSource(),
                                    BoolArgumentType.getBool(context, "enabled"),
                                    IntegerArgumentType.getInteger(context, "range"), null))
                                .then(Commands.argument("dimension", StringArgumentType.word())
                                    .suggests(DIMENSION_SUGGESTIONS)
                                    .executes(context -> setDefaultAccelerateClosed(context.getSource(),
                                        BoolArgumentType.getBool(context, "enabled"),
                                        IntegerArgumentType.getInteger(context, "range"),
                                        StringArgumentType.getString(context, "dimension")))))
                    ))
                    .then(Commands.literal("open")
                        .then(Commands.argument("multiplier", DoubleArgumentType.doubleArg(1, 9999999))
                            .executes(context -> setDefaultAccelerateOpen(context.getSource(),
                                DoubleArgumentType.getDouble(context, "multiplier"), null))
                            .then(Commands.argument("dimension", StringArgumentType.word())
                                .suggests(DIMENSION_SUGGESTIONS)
                                .executes(context -> setDefaultAccelerateOpen(context.getSource(),
                                    DoubleArgumentType.getDouble(context, "multiplier"),
                                    StringArgumentType.getString(context, "dimension")))))
                    ))

                // magnet <distance> [dimension] - Item magnet around borders
                .then(Commands.literal("magnet")
                    .then(Commands.argument("distance", DoubleArgumentType.doubleArg(0, 100))
                        .executes(context -> setDefaultItemMagnet(context.getSource(),
                            DoubleArgumentType.getDouble(context, "distance"), null))
                        .then(Commands.argument("dimension", StringArgumentType.word())
                            .suggests(DIMENSION_SUGGESTIONS)
                            .executes(context -> setDefaultItemMagnet(context.getSource(),
                                DoubleArgumentType.getDouble(context, "distance"),
                                StringArgumentType.getString(context, "dimension")))))
                )
                // item_despawn <enabled> [dimension] - Toggle despawning of items outside borders
                .then(Commands.literal("item_despawn")
                    .then(Commands.argument("enabled", BoolArgumentType.bool())
                        .executes(context -> setDefaultItemDespawn(context.getSource(),
                                BoolArgumentType.getBool(context, "enabled"), null))
                    .then(Commands.argument("dimension", StringArgumentType.word())
                            .suggests(DIMENSION_SUGGESTIONS)
                            .executes(context -> setDefaultItemDespawn(context.getSource(),
                                    BoolArgumentType.getBool(context, "enabled"),
                                    StringArgumentType.getString(context, "dimension")))))
                )

                // wheat_decay <enabled> - Toggle wheat decay (withering) outside borders
                .then(Commands.literal("wheat_decay")
                    .then(Commands.argument("enabled", BoolArgumentType.bool())
                        .executes(context -> setWheatDecay(context.getSource(),
                            BoolArgumentType.getBool(context, "enabled"))))
                )
        );
    }

    // Helper to parse dimension string
    private static ResourceKey<Level> parseDimension(String dimensionStr) {
        // Null comes from the command forms that leave out the dimension argument, so those forms
        // always target the overworld.
        if (dimensionStr == null) return Level.OVERWORLD;
        // Matching ignores case, so NETHER and Nether both resolve; the_nether and the_end are
        // accepted besides the suggested short names.
        return switch (dimensionStr.toLowerCase()) {
            case "overworld" -> Level.OVERWORLD;
            case "nether", "the_nether" -> Level.NETHER;
            case "end", "the_end" -> Level.END;
            // Null is the marker each handler tests to loop over getAllDimensions instead of
            // writing one key, so callers branch on it before using the result as a key.
            case "all" -> null; // Special case for all dimensions
            // Any other word, for example nethr, resolves to the overworld without an error
            // message, so the command goes ahead and edits the overworld defaults.
            default -> Level.OVERWORLD; // Default fallback
        };
    }

    // Helper to get all dimension keys
    private static ResourceKey<Level>[] getAllDimensions() {
        // The three keys that the word all expands to; a dimension not listed here is never
        // written by any all branch.
        return new ResourceKey[]{Level.OVERWORLD, Level.NETHER, Level.END};
    }

    /**
     * Compares by reference, which works because parseDimension hands back the Level constants
     * themselves. Any key other than Nether or End, a null one included, is labelled Overworld.
     */
    private static String getDimensionName(ResourceKey<Level> dimension) {
        if (dimension == Level.NETHER) return "Nether";
        if (dimension == Level.END) return "End";
        return "Overworld";
    }

    /**
     * Mirrors the words in PENALTY_SUGGESTIONS, ignoring case.
     */
    private static WorldBorderDefaults.PenaltyType parsePenaltyType(String penaltyStr) {
        return switch (penaltyStr.toLowerCase()) {
            case "damage" -> WorldBorderDefaults.PenaltyType.DAMAGE;
            case "spawn_point" -> WorldBorderDefaults.PenaltyType.SPAWN_POINT;
            case "world_spawn" -> WorldBorderDefaults.PenaltyType.WORLD_SPAWN;
            case "nudge" -> WorldBorderDefaults.PenaltyType.NUDGE;
            case "shove" -> WorldBorderDefaults.PenaltyType.SHOVE;
            // Any other word, such as teleport, yields DAMAGE with no error, so the confirmation
            // message then reports Damage.
            default -> WorldBorderDefaults.PenaltyType.DAMAGE;
        };
    }

    /**
     * A switch expression over the enum with no default compiles only while it names every
     * constant, so a new PenaltyType constant needs a label here; a null penaltyType throws
     * NullPointerException.
     */
    private static String getPenaltyName(WorldBorderDefaults.PenaltyType penaltyType) {
        return switch(penaltyType) {
            case DAMAGE -> "Damage";
            case SPAWN_POINT -> "Spawn Point Teleport";
            case WORLD_SPAWN -> "World Spawn Teleport";
            case NUDGE -> "Nudge";
            case SHOVE -> "Shove";
        };
    }

    /**
     * Handles set. With size 500 and the word all it writes 500 to each of the three dimensions
     * and reports 500.0 blocks; with no word it writes only the overworld.
     */
    private static int setDefaultSize(CommandSourceStack source, double size, String dimensionStr) {
        // Resolved first so the branch below can tell the all case (null) from a single key.
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        // Comes from the caller's current level; the dimension being edited is passed separately
        // as a key to each setter call.
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        // Null here means the word all, never an omitted word, since parseDimension already turned
        // null input into the overworld key.
        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                defaults.setDefaultSize(dim, size);
            }
            // The true flag also sends the confirmation to other operators and the server log, as
            // is usual for commands that change state.
            source.sendSuccess(() -> Component.literal(String.format(
                "Set all default border sizes to %.1f blocks", size
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.setDefaultSize(dimension, size);
            source.sendSuccess(() -> Component.literal(String.format(
                "Set %s default border size to %.1f blocks", dimName, size
            )), true);
        }

        // Returns 1 as the Brigadier result; no path reports failure, because out-of-range input
        // is rejected during parsing.
        return 1;
    }

    /**
     * speedType is null for the general speed, or open or close from the literal nodes, choosing
     * setDefaultSpeed, setDefaultOpenSpeed or setDefaultCloseSpeed; any other non-null value is
     * handled like null. For speed 0.5 close all, each dimension gets a close speed of 0.5 and the
     * message reads Set all default border speeds (close) to 0.50 blocks/sec.
     */
    private static int setDefaultSpeed(CommandSourceStack source, double speed, String speedType, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                // The speed type is tested again for each dimension, so all three receive the same
                // kind of speed.
                if (speedType == null) {
                    defaults.setDefaultSpeed(dim, speed);
                } else if (speedType.equalsIgnoreCase("open")) {
                    defaults.setDefaultOpenSpeed(dim, speed);
                } else if (speedType.equalsIgnoreCase("close")) {
                    defaults.setDefaultCloseSpeed(dim, speed);
                } else {
                    defaults.setDefaultSpeed(dim, speed); // Fallback
                }
            }

            // Empty for the general speed and otherwise a parenthesised suffix such as (open); it
            // is assigned once so the supplier lambda can capture it.
            String speedTypeStr = speedType == null ? "" : " (" + speedType + ")";
            source.sendSuccess(() -> Component.literal(String.format(
                "Set all default border speeds%s to %.2f blocks/sec", speedTypeStr, speed
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);

            // Same three-way choice as the all branch, applied to the single resolved key.
            if (speedType == null) {
                defaults.setDefaultSpeed(dimension, speed);
            } else if (speedType.equalsIgnoreCase("open")) {
                defaults.setDefaultOpenSpeed(dimension, speed);
            } else if (speedType.equalsIgnoreCase("close")) {
                defaults.setDefaultCloseSpeed(dimension, speed);
            } else {
                defaults.setDefaultSpeed(dimension, speed);
            }

            String speedTypeStr = speedType == null ? "" : " (" + speedType + ")";
            source.sendSuccess(() -> Component.literal(String.format(
                "Set %s default border speed%s to %.2f blocks/sec", dimName, speedTypeStr, speed
            )), true);
        }

        return 1;
    }

    /**
     * Center x and z are written by two separate setter calls per dimension. Both are always set
     * together, so moving a center to (100, -50) leaves no old value on either axis.
     */
    private static int setDefaultCenter(CommandSourceStack source, double x, double z, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                // X and Z are stored in the same loop pass, so each dimension gets both halves of
                // the center before the next one is handled.
                defaults.setDefaultCenterX(dim, x);
                defaults.setDefaultCenterZ(dim, z);
            }
            source.sendSuccess(() -> Component.literal(String.format(
                "Set all default border centers to (%.1f, %.1f)", x, z
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.setDefaultCenterX(dimension, x);
            defaults.setDefaultCenterZ(dimension, z);
            source.sendSuccess(() -> Component.literal(String.format(
                "Set %s default border center to (%.1f, %.1f)", dimName, x, z
            )), true);
        }

        return 1;
    }

    /**
     * Damage is an int of at least 0 from the parser and is printed with %d; damage 2 with the
     * word end reports Set End default border damage to 2.
     */
    private static int setDefaultDamage(CommandSourceStack source, int damage, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                defaults.setDefaultDamage(dim, damage);
            }
            source.sendSuccess(() -> Component.literal(String.format(
                "Set all default border damages to %d", damage
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.setDefaultDamage(dimension, damage);
            source.sendSuccess(() -> Component.literal(String.format(
                "Set %s default border damage to %d", dimName, damage
            )), true);
        }

        return 1;
    }

    /**
     * Backs both enable and disable, which differ only in the flag they pass.
     */
    private static int setDefaultEnabled(CommandSourceStack source, boolean enabled, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                defaults.setDefaultEnabled(dim, enabled);
            }
            // Turns the flag into the word shown in the message, for example disabled for the
            // disable subcommand.
            String status = enabled ? "enabled" : "disabled";
            source.sendSuccess(() -> Component.literal(String.format(
                "Set all default borders to %s", status
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.setDefaultEnabled(dimension, enabled);
            String status = enabled ? "enabled" : "disabled";
            source.sendSuccess(() -> Component.literal(String.format(
                "Set %s default border to %s", dimName, status
            )), true);
        }

        return 1;
    }

    /**
     * The penalty word is converted before any write, so an unrecognised word stores DAMAGE in
     * every targeted dimension.
     */
    private static int setDefaultPenalty(CommandSourceStack source, String penaltyStr, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        // The message shows the readable name from getPenaltyName rather than the typed word, for
        // example Spawn Point Teleport for spawn_point.
        WorldBorderDefaults.PenaltyType penaltyType = parsePenaltyType(penaltyStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                defaults.setDefaultPenaltyType(dim, penaltyType);
            }
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set all default border penalties to %s", getPenaltyName(penaltyType)
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.setDefaultPenaltyType(dimension, penaltyType);
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set %s default border penalty to %s", dimName, getPenaltyName(penaltyType)
            )), true);
        }

        return 1;
    }

    /**
     * Handles max, whose parser caps maxSize at WorldBorder.MAX_SIZE; this method stores and
     * reports the value without comparing it to the default size.
     */
    private static int setDefaultMaxSize(CommandSourceStack source, double maxSize, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                defaults.setDefaultMaxSize(dim, maxSize);
            }
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set all default border max sizes to %.1f blocks", maxSize
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.setDefaultMaxSize(dimension, maxSize);
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set %s default border max size to %.1f blocks", dimName, maxSize
            )), true);
        }

        return 1;
    }

    /**
     * durationSeconds is at least 1 from the parser and is stored as seconds; only the message is
     * converted into hours and minutes.
     */
    private static int setDefaultDuration(CommandSourceStack source, int durationSeconds, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                defaults.setDefaultExpansionDuration(dim, durationSeconds);
            }
            // Through formatDuration, 5400 seconds is reported as 1 hour(s), 30 minute(s), 0
            // second(s).
            String timeStr = formatDuration(durationSeconds);
            source.sendSuccess(() -> Component.literal(String.format(
                "Set all default border expansion durations to %s", timeStr
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.setDefaultExpansionDuration(dimension, durationSeconds);
            String timeStr = formatDuration(durationSeconds);
            source.sendSuccess(() -> Component.literal(String.format(
                "Set %s default border expansion duration to %s", dimName, timeStr
            )), true);
        }

        return 1;
    }

    private static int setDefaultAccelerate(CommandSourceStack source, boolean enabled, int range, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                defaults.getDefaultsForDimension(dim).defaultAccelerateEnabled = enabled;
                defaults.getDefaultsForDimension(dim).defaultAccelerateRange = range;
            }
            defaults.setDirty();
            String status = enabled ? "enabled" : "disabled";
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set all default border accelerates to %s with range %d blocks", status, range
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.getDefaultsForDimension(dimension).defaultAccelerateEnabled = enabled;
            defaults.getDefaultsForDimension(dimension).defaultAccelerateRange = range;
            defaults.setDirty();
            String status = enabled ? "enabled" : "disabled";
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set %s default border accelerate to %s with range %d blocks", dimName, status, range
            )), true);
        }

        return 1;
    }

    /**
     * Backs accelerate close by assigning defaultAccelerateEnabled and defaultAccelerateRange
     * directly on the object returned by getDefaultsForDimension rather than through a setter;
     * range is at least 1 from the parser.
     */
    private static int setDefaultAccelerateClosed(CommandSourceStack source, boolean enabled, int range, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                // getDefaultsForDimension is called once per field, so the two writes depend on it
                // returning the same object for the same key.
                defaults.getDefaultsForDimension(dim).defaultAccelerateEnabled = enabled;
                defaults.getDefaultsForDimension(dim).defaultAccelerateRange = range;
            }
            // setDirty is called explicitly, once after the loop, since these direct field writes
            // do not pass through any of the setter methods used by the other handlers.
            defaults.setDirty();
            String status = enabled ? "enabled" : "disabled";
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set all default border close accelerates to %s with range %d blocks", status, range
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.getDefaultsForDimension(dimension).defaultAccelerateEnabled = enabled;
            defaults.getDefaultsForDimension(dimension).defaultAccelerateRange = range;
            // The single-dimension path also calls setDirty right after its two field writes,
            // matching the all branch.
            defaults.setDirty();
            String status = enabled ? "enabled" : "disabled";
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set %s default border close accelerate to %s with range %d blocks", dimName, status, range
            )), true);
        }

        return 1;
    }

    /**
     * Backs accelerate open with a multiplier from 1 to 9999999; 2.5 with the word all stores 2.5
     * in each dimension's defaultOpenAccelerateMultiplier and reports 2.50.
     */
    private static int setDefaultAccelerateOpen(CommandSourceStack source, double multiplier, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                // Like the close variant, this assigns the field directly, hence the setDirty call
                // that follows the loop.
                defaults.getDefaultsForDimension(dim).defaultOpenAccelerateMultiplier = multiplier;
            }
            defaults.setDirty();
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set all default border open accelerate multiplier to %.2f", multiplier
            )), true);
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.getDefaultsForDimension(dimension).defaultOpenAccelerateMultiplier = multiplier;
            defaults.setDirty();
            source.sendSuccess(() -> Component.literal(String.format(
                    "Set %s default border open accelerate multiplier to %.2f", dimName, multiplier
            )), true);
        }

        return 1;
    }

    /**
     * Splits a second count into hours, minutes and seconds and drops leading zero units only. For
     * example, 3725 gives 1 hour(s), 2 minute(s), 5 second(s); 90 gives 1 minute(s), 30 second(s);
     * 45 gives 45 second(s). The int durations passed in widen to long unchanged.
     */
    private static String formatDuration(long totalSeconds) {
        long hours = totalSeconds / 3600;
        // Taking the remainder before dividing keeps only the minutes within the current hour, so
        // 3725 leaves 125 and yields 2.
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // Once hours are shown, zero minutes and seconds still print, so 3600 gives 1 hour(s), 0
        // minute(s), 0 second(s).
        if (hours > 0) {
            return String.format("%d hour(s), %d minute(s), %d second(s)", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format("%d minute(s), %d second(s)", minutes, seconds);
        } else {
            return String.format("%d second(s)", seconds);
        }
    }

    /**
     * Only reads values, and sends with the broadcast flag false so just the caller sees the
     * listing. Open and close speeds are read as fields of getDefaultsForDimension, while the
     * other values come through getters.
     */
    private static int showDefaults(CommandSourceStack source, String dimensionStr) {
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        // The full listing appears for no word or the word all. Any other word, including one that
        // parseDimension maps to the overworld because it is unrecognised, shows a single
        // dimension.
        if (dimensionStr == null || parseDimension(dimensionStr) == null) {
            // Show defaults for all dimensions
            source.sendSuccess(() -> Component.literal(String.format(
                "World Border Defaults (applied to new players):\n\n" +
                "OVERWORLD:\n" +
                "- Enabled: %s\n" +
                "- Size: %.1f blocks\n" +
                "- Max Size: %.1f blocks\n" +
                "- Expansion Duration: %s\n" +
                "- Open Speed: %.2f blocks/sec\n" +
                "- Close Speed: %.2f blocks/sec\n" +
                "- Center: (%.1f, %.1f)\n" +
                "- Damage: %d\n" +
                "- Damage Buffer: %.1f\n" +
                "- Penalty: %s\n\n" +
                "NETHER:\n" +
                "- Enabled: %s\n" +
                "- Size: %.1f blocks\n" +
                    "- Max Size: %.1f blocks\n" +
                    "- Expansion Duration: %s\n" +
                    "- Open Speed: %.2f blocks/sec\n" +
                    "- Close Speed: %.2f blocks/sec\n" +
                    "- Center: (%.1f, %.1f)\n" +
                "- Damage: %d\n" +
                "- Damage Buffer: %.1f\n" +
                "- Penalty: %s\n\n" +
                "END:\n" +
                "- Enabled: %s\n" +
                "- Size: %.1f blocks\n" +
                    "- Max Size: %.1f blocks\n" +
                    "- Expansion Duration: %s\n" +
                    "- Open Speed: %.2f blocks/sec\n" +
                    "- Close Speed: %.2f blocks/sec\n" +
                    "- Center: (%.1f, %.1f)\n" +
                "- Damage: %d\n" +
                "- Damage Buffer: %.1f\n" +
                "- Penalty: %s\n",

                defaults.isDefaultEnabled(Level.OVERWORLD) ? "Yes" : "No",
                defaults.getDefaultSize(Level.OVERWORLD),
                    defaults.getDefaultMaxSize(Level.OVERWORLD),
                    formatDuration(defaults.getDefaultExpansionDuration(Level.OVERWORLD)),
                defaults.getDefaultsForDimension(Level.OVERWORLD).defaultOpenSpeed,
                defaults.getDefaultsForDimension(Level.OVERWORLD).defaultCloseSpeed,
                defaults.getDefaultCenterX(Level.OVERWORLD),
                defaults.getDefaultCenterZ(Level.OVERWORLD),
                defaults.getDefaultDamage(Level.OVERWORLD),
                defaults.getDefaultDamageBuffer(Level.OVERWORLD),
                getPenaltyName(defaults.getDefaultPenaltyType(Level.OVERWORLD)),

                defaults.isDefaultEnabled(Level.NETHER) ? "Yes" : "No",
                defaults.getDefaultSize(Level.NETHER),
                    defaults.getDefaultMaxSize(Level.NETHER),
                    formatDuration(defaults.getDefaultExpansionDuration(Level.NETHER)),
                defaults.getDefaultsForDimension(Level.NETHER).defaultOpenSpeed,
                defaults.getDefaultsForDimension(Level.NETHER).defaultCloseSpeed,
                defaults.getDefaultCenterX(Level.NETHER),
                defaults.getDefaultCenterZ(Level.NETHER),
                defaults.getDefaultDamage(Level.NETHER),
                defaults.getDefaultDamageBuffer(Level.NETHER),
                getPenaltyName(defaults.getDefaultPenaltyType(Level.NETHER)),

                defaults.isDefaultEnabled(Level.END) ? "Yes" : "No",
                defaults.getDefaultSize(Level.END),
                    defaults.getDefaultMaxSize(Level.END),
                    formatDuration(defaults.getDefaultExpansionDuration(Level.END)),
                defaults.getDefaultsForDimension(Level.END).defaultOpenSpeed,
                defaults.getDefaultsForDimension(Level.END).defaultCloseSpeed,
                defaults.getDefaultCenterX(Level.END),
                defaults.getDefaultCenterZ(Level.END),
                defaults.getDefaultDamage(Level.END),
                defaults.getDefaultDamageBuffer(Level.END),
                getPenaltyName(defaults.getDefaultPenaltyType(Level.END))
            )), false);
        } else {
            // Show defaults for specific dimension
            ResourceKey<Level> dimension = parseDimension(dimensionStr);
            // dimension cannot be null here because the all case took the other branch, so dimName
            // is one of the three labels.
            String dimName = getDimensionName(dimension);

            // Uses the same field order as one block of the full listing, headed by the
            // upper-cased name such as NETHER.
            source.sendSuccess(() -> Component.literal(String.format(
                "%s Border Defaults (applied to new players):\n" +
                "- Enabled: %s\n" +
                "- Size: %.1f blocks\n" +
                    "- Max Size: %.1f blocks\n" +
                    "- Expansion Duration: %s\n" +
                    "- Open Speed: %.2f blocks/sec\n" +
                    "- Close Speed: %.2f blocks/sec\n" +
                    "- Center: (%.1f, %.1f)\n" +
                "- Damage: %d\n" +
                "- Damage Buffer: %.1f\n" +
                "- Penalty: %s\n",

                dimName.toUpperCase(),
                defaults.isDefaultEnabled(dimension) ? "Yes" : "No",
                defaults.getDefaultSize(dimension),
                    defaults.getDefaultMaxSize(dimension),
                    formatDuration(defaults.getDefaultExpansionDuration(dimension)),
                defaults.getDefaultsForDimension(dimension).defaultOpenSpeed,
                defaults.getDefaultsForDimension(dimension).defaultCloseSpeed,
                defaults.getDefaultCenterX(dimension),
                defaults.getDefaultCenterZ(dimension),
                defaults.getDefaultDamage(dimension),
                defaults.getDefaultDamageBuffer(dimension),
                getPenaltyName(defaults.getDefaultPenaltyType(dimension))
            )), false);
        }

        return 1;
    }

    /**
     * Distance is 0 to 100 from the parser. A distance of 0 is stored like any other value; only
     * the message changes, reporting the magnet as disabled instead of giving a distance.
     */
    private static int setDefaultItemMagnet(CommandSourceStack source, double distance, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                defaults.setDefaultItemMagnetDistance(dim, distance);
            }
            // Chooses the wording only; the stored distance above is the same whether or not it is
            // positive.
            if (distance > 0) {
                source.sendSuccess(() -> Component.literal(String.format(
                        "Set world default all border item magnets to %.1f blocks.", distance
                )), true);
            } else {
                source.sendSuccess(() -> Component.literal(String.format(
                        "Disabled world default all border item magnets."
                )), true);
            }
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.setDefaultItemMagnetDistance(dimension, distance);
            // Same rule as the all branch: a positive distance is printed with one decimal, for
            // example 3.0 blocks, and 0 gives the disabled message.
            if (distance > 0) {
                source.sendSuccess(() -> Component.literal(String.format(
                        "Set world default %s border item magnet to %.1f blocks.", dimName, distance
                )), true);
            } else {
                source.sendSuccess(() -> Component.literal(String.format(
                        "Disabled world default %s border item magnet.", dimName
                )), true);
            }
        }

        return 1;
    }

    /**
     * Stores the despawn flag per dimension; as in the other handlers, the word all loops over the
     * three keys and no word targets the overworld.
     */
    private static int setDefaultItemDespawn(CommandSourceStack source, boolean enabled, String dimensionStr) {
        ResourceKey<Level> dimension = parseDimension(dimensionStr);
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);

        if (dimension == null) {
            // Set for all dimensions
            for (ResourceKey<Level> dim : getAllDimensions()) {
                defaults.setDefaultItemDespawnEnabled(dim, enabled);
            }
            // Only the message depends on the flag; both branches follow the same write above.
            if (enabled) {
                source.sendSuccess(() -> Component.literal(String.format(
                        "Enabled item despawn for world default all borders (items despawn normally)"
                )), true);
            } else {
                source.sendSuccess(() -> Component.literal(String.format(
                        "Disabled item despawn for world default all borders (items dropped outside border won't despawn)"
                )), true);
            }
        } else {
            // Set for specific dimension
            String dimName = getDimensionName(dimension);
            defaults.setDefaultItemDespawnEnabled(dimension, enabled);
            if (enabled) {
                source.sendSuccess(() -> Component.literal(String.format(
                        "Enabled item despawn for world default %s border (items despawn normally)", dimName
                )), true);
            } else {
                source.sendSuccess(() -> Component.literal(String.format(
                        "Disabled item despawn for world default %s border (items dropped outside border won't despawn)", dimName
                )), true);
            }
        }

        return 1;
    }

    /**
     * Takes no dimension argument: one flag is set through setWheatDecayEnabled on the defaults
     * object from the caller's level, with no per-dimension loop.
     */
    private static int setWheatDecay(CommandSourceStack source, boolean enabled) {
        var level = source.getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(level);
        // Written before the message is built, so the confirmation always reflects a value that
        // has already been stored.
        defaults.setWheatDecayEnabled(enabled);

        if (enabled) {
            source.sendSuccess(() -> Component.literal(
                    "Enabled wheat decay - wheat outside borders will wither at full maturity"
            ), true);
        } else {
            source.sendSuccess(() -> Component.literal(
                    "Disabled wheat decay - wheat grows normally even outside borders"
            ), true);
        }

        // Always 1, like the other handlers, since the boolean argument leaves no invalid case to
        // report.
        return 1;
    }

}
