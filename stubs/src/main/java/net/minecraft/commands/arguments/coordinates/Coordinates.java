// Stand-in for Minecraft: typed coordinates, each absolute or relative (~) to the source's position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.world.phys.Vec3;

public record Coordinates(double[] values, boolean[] relative) {
    /** Reads COUNT space-separated coordinates. */
    public static Coordinates read(StringReader reader, int count) throws CommandSyntaxException {
        double[] values = new double[count];
        boolean[] relative = new boolean[count];
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected " + count + " coordinates)");
                reader.skip();
            }
            // Only '~' is read; Minecraft also accepts '^' local coordinates.
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                relative[i] = true;
                if (!reader.canRead() || reader.peek() == ' ') continue;
            }
            values[i] = reader.readDouble();
        }
        return new Coordinates(values, relative);
    }

    /** The value of coordinate I, from the origin's x, y, z when it is relative. */
    public double get(int i, Vec3 origin) {
        double base = i == 0 ? origin.x : (values.length == 2 ? origin.z : i == 1 ? origin.y : origin.z);
        return relative[i] ? base + values[i] : values[i];
    }
}
