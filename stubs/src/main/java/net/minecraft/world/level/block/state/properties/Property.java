// Stand-in for Minecraft: a named block state property and its values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }

    public String getName() { return name; }
    public abstract Collection<T> getPossibleValues();
    /** The value written as text, or null when it is not one of this property's values. */
    public abstract T parse(String text);
}
