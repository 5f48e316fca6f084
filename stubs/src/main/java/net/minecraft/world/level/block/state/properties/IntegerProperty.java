// Stand-in for Minecraft: an integer block state property with a range.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> values = new ArrayList<>();

    private IntegerProperty(String name, int min, int max) {
        super(name);
        for (int i = min; i <= max; i++) values.add(i);
    }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    @Override public Collection<Integer> getPossibleValues() { return values; }

    @Override
    public Integer parse(String text) {
        try {
            int value = Integer.parseInt(text);
            // Gives null for bad text, while Minecraft's getValue gives an empty Optional.
            return values.contains(value) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
