// Stand-in for Minecraft: the command dispatcher, the vanilla commands the console needs, and running typed commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Locale;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Coordinates;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        registerVanilla();
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a typed command; errors are shown to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    /** A token up to the next space, e.g. "minecraft:wheat[age=7]". */
    private static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        if (start == reader.getCursor()) throw reader.error("Expected a value");
        return reader.getString().substring(start, reader.getCursor());
    };

    private static ArgumentType<Coordinates> coordinates() {
        return reader -> Coordinates.read(reader, 3);
    }

    private static Vec3 vec3(CommandContext<CommandSourceStack> context, String name) {
        Coordinates c = context.getArgument(name, Coordinates.class);
        Vec3 origin = context.getSource().getPosition();
        return new Vec3(c.get(0, origin), c.get(1, origin), c.get(2, origin));
    }

    private static ServerPlayer self(CommandSourceStack source) throws CommandSyntaxException {
        if (source.getEntity() instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    private void registerVanilla() {
        // Only the tp location and tp target location forms exist here, while Minecraft also
        // teleports to entities and takes a rotation.
        dispatcher.register(literal("tp").requires(s -> s.hasPermission(2))
            .then(argument("location", coordinates()).executes(c -> teleport(c.getSource(), self(c.getSource()), vec3(c, "location"))))
            .then(argument("target", EntityArgument.player())
                .then(argument("location", coordinates()).executes(c -> teleport(c.getSource(), EntityArgument.getPlayer(c, "target"), vec3(c, "location"))))));

        dispatcher.register(literal("give").requires(s -> s.hasPermission(2))
            .then(argument("target", EntityArgument.player())
                .then(argument("item", TOKEN)
                    .executes(c -> give(c.getSource(), EntityArgument.getPlayer(c, "target"), c.getArgument("item", String.class), 1))
                    .then(argument("count", IntegerArgumentType.integer(1, 6400))
                        .executes(c -> give(c.getSource(), EntityArgument.getPlayer(c, "target"), c.getArgument("item", String.class), IntegerArgumentType.getInteger(c, "count")))))));

        dispatcher.register(literal("gamemode").requires(s -> s.hasPermission(2))
            .then(argument("mode", TOKEN)
                .executes(c -> gameMode(c.getSource(), self(c.getSource()), c.getArgument("mode", String.class)))
                .then(argument("target", EntityArgument.player())
                    .executes(c -> gameMode(c.getSource(), EntityArgument.getPlayer(c, "target"), c.getArgument("mode", String.class))))));

        // Only the plain form is accepted, without Minecraft's destroy, keep and replace modes or
        // block entity data after the state.
        dispatcher.register(literal("setblock").requires(s -> s.hasPermission(2))
            .then(argument("pos", coordinates())
                .then(argument("block", TOKEN).executes(c -> setBlock(c.getSource(), vec3(c, "pos"), c.getArgument("block", String.class))))));

        // Unlike Minecraft, spawnpoint takes no target, position or angle, so it always sets the
        // caller's own spawn at their current block.
        dispatcher.register(literal("spawnpoint").requires(s -> s.hasPermission(2))
            .executes(c -> spawnPoint(c.getSource(), self(c.getSource()))));

        // Of Minecraft's scoreboard subcommands, only objectives add and players get are
        // registered.
        dispatcher.register(literal("scoreboard").requires(s -> s.hasPermission(2))
            .then(literal("objectives").then(literal("add").then(argument("objective", TOKEN).then(argument("criteria", TOKEN)
                .executes(c -> addObjective(c.getSource(), c.getArgument("objective", String.class), c.getArgument("criteria", String.class)))))))
            .then(literal("players").then(literal("get").then(argument("target", TOKEN).then(argument("objective", TOKEN)
                .executes(c -> getScore(c.getSource(), c.getArgument("target", String.class), c.getArgument("objective", String.class))))))));
    }

    private static int teleport(CommandSourceStack source, ServerPlayer player, Vec3 to) {
        player.teleportTo(player.serverLevel(), to.x, to.y, to.z, player.getYRot(), player.getXRot());
        source.sendSuccess(() -> Component.literal(String.format(Locale.ROOT, "Teleported %s to %.2f, %.2f, %.2f", player.getName().getString(), to.x, to.y, to.z)), true);
        return 1;
    }

    private static int give(CommandSourceStack source, ServerPlayer player, String id, int count) throws CommandSyntaxException {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new CommandSyntaxException("Unknown item '" + id + "'");
        for (int left = count; left > 0; ) {
            int n = Math.min(left, item.getMaxStackSize());
            ItemStack stack = new ItemStack(item, n);
            if (!player.getInventory().add(stack)) player.drop(stack, false);
            left -= n;
        }
        source.sendSuccess(() -> Component.literal("Gave " + count + " [" + item.getDescription().getString() + "] to " + player.getName().getString()), true);
        return count;
    }

    private static int gameMode(CommandSourceStack source, ServerPlayer player, String name) throws CommandSyntaxException {
        GameType type = GameType.byName(name);
        if (type == null) throw new CommandSyntaxException("Unknown game mode '" + name + "'");
        // Minecraft reports the change to the source, but here a successful gamemode sends no
        // feedback.
        player.setGameMode(type);
        return 1;
    }

    private static int setBlock(CommandSourceStack source, Vec3 at, String text) throws CommandSyntaxException {
        BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
        BlockState state = parseBlockState(text);
        if (!source.getLevel().setBlock(pos, state, 2)) throw new CommandSyntaxException("Could not set the block");
        source.getLevel().updateNeighborsAt(pos, state.getBlock());
        source.sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }

    /** "id" or "id[prop=value,...]". */
    private static BlockState parseBlockState(String text) throws CommandSyntaxException {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
        if (block == null) throw new CommandSyntaxException("Unknown block type '" + id + "'");
        BlockState state = block.defaultBlockState();
        if (bracket < 0) return state;
        if (!text.endsWith("]")) throw new CommandSyntaxException("Expected closing ] for block state properties");
        for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            state = withProperty(state, kv[0], kv.length > 1 ? kv[1] : "");
        }
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState withProperty(BlockState state, String name, String value) throws CommandSyntaxException {
        for (Property property : state.getValues().keySet()) {
            if (!property.getName().equals(name)) continue;
            Comparable parsed = property.parse(value);
            if (parsed == null) throw new CommandSyntaxException("Block " + state.getBlock() + " does not accept '" + value + "' for " + name + " property");
            return state.setValue(property, parsed);
        }
        throw new CommandSyntaxException("Block " + state.getBlock() + " does not have property '" + name + "'");
    }

    private static int spawnPoint(CommandSourceStack source, ServerPlayer player) {
        BlockPos pos = player.blockPosition();
        player.setRespawnPosition(player.level().dimension(), pos, player.getYRot(), true, false);
        source.sendSuccess(() -> Component.literal("Set spawn point to " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " in " + player.level().dimension().location() + " for " + player.getName().getString()), true);
        return 1;
    }

    private static int addObjective(CommandSourceStack source, String name, String criteriaName) throws CommandSyntaxException {
        ObjectiveCriteria criteria = ObjectiveCriteria.byName(criteriaName).orElseThrow(() -> new CommandSyntaxException("Unknown criterion '" + criteriaName + "'"));
        if (source.getServer().getScoreboard().getObjective(name) != null) throw new CommandSyntaxException("An objective already exists by that name");
        source.getServer().getScoreboard().addObjective(name, criteria);
        source.sendSuccess(() -> Component.literal("Created new objective [" + name + "]"), true);
        return 1;
    }

    private static int getScore(CommandSourceStack source, String holder, String objectiveName) throws CommandSyntaxException {
        Objective objective = source.getServer().getScoreboard().getObjective(objectiveName);
        if (objective == null) throw new CommandSyntaxException("Unknown scoreboard objective '" + objectiveName + "'");
        Integer score = source.getServer().getScoreboard().getScore(holder, objective);
        if (score == null) throw new CommandSyntaxException("Can't get value of " + objectiveName + " for " + holder + "; none is set");
        source.sendSuccess(() -> Component.literal(holder + " has " + score + " [" + objectiveName + "]"), false);
        return score;
    }
}
