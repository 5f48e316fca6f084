// Stand-in for Minecraft NBT: a list of tags that all have one element type (TAG_LIST).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END; // element type; TAG_END while empty

    public ListTag() {}

    /** Appends a tag; throws if its type differs from the list's element type. */
    public boolean add(Tag tag) {
        Objects.requireNonNull(tag, "tag");
        if (tag.getId() == TAG_END) throw new UnsupportedOperationException("Cannot add an end tag to a list");
        if (!list.isEmpty() && tag.getId() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        type = tag.getId();
        return list.add(tag);
    }

    public int size() { return list.size(); }

    public byte getElementType() { return type; }

    /** The compound at index, or a new empty one when out of range or not a compound. */
    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        copy.type = type;
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag other && list.equals(other.list); }

    @Override public int hashCode() { return list.hashCode(); }
}
