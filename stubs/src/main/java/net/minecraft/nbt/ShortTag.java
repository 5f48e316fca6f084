// Stand-in for Minecraft NBT: an immutable short tag (TAG_SHORT).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ShortTag(short value) implements Tag {
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    public short getAsShort() { return value; }
    @Override public byte getId() { return TAG_SHORT; }
    @Override public ShortTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(value); }
    @Override public String getAsString() { return String.valueOf(value); }
    @Override public String toString() { return value + "s"; }
}
