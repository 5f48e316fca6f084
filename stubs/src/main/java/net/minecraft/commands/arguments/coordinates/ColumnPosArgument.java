// Stand-in for Minecraft: an x z column argument.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ColumnPos;

public class ColumnPosArgument implements ArgumentType<Coordinates> {
    public static ColumnPosArgument columnPos() { return new ColumnPosArgument(); }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        // Decimals pass here and are floored later; Minecraft's column argument rejects 1.5.
        return Coordinates.read(reader, 2);
    }

    public static ColumnPos getColumnPos(CommandContext<CommandSourceStack> context, String name) {
        Coordinates coordinates = context.getArgument(name, Coordinates.class);
        var origin = context.getSource().getPosition();
        return new ColumnPos((int) Math.floor(coordinates.get(0, origin)), (int) Math.floor(coordinates.get(1, origin)));
    }
}
