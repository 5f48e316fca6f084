// Stand-in for Minecraft NBT: an immutable string tag (TAG_STRING).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public record StringTag(String value) implements Tag {
    public StringTag { Objects.requireNonNull(value, "value"); }
    public static StringTag valueOf(String value) { return new StringTag(value); }
    @Override public byte getId() { return TAG_STRING; }
    @Override public StringTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
}
