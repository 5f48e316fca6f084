// Stand-in for Minecraft NBT: a named map of tags (TAG_COMPOUND) whose getters give defaults when absent.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>(); // insertion order keeps output stable

    public CompoundTag() {}

    public boolean contains(String key) { return tags.containsKey(key); }

    /** True when the key holds a tag of this type id. */
    public boolean contains(String key, int type) {
        // Minecraft also lets type 99 match any numeric tag; here it matches nothing.
        return getTagType(key) == type;
    }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }

    /** Stores the tag under the key and returns the tag it replaced, or null. */
    public Tag put(String key, Tag tag) {
        return tags.put(Objects.requireNonNull(key, "key"), Objects.requireNonNull(tag, "tag"));
    }

    public void putBoolean(String key, boolean value) { put(key, ByteTag.valueOf((byte) (value ? 1 : 0))); }
    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    public void putLong(String key, long value) { put(key, LongTag.valueOf(value)); }
    public void putFloat(String key, float value) { put(key, FloatTag.valueOf(value)); }
    public void putDouble(String key, double value) { put(key, DoubleTag.valueOf(value)); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }

    public void remove(String key) { tags.remove(key); }

    /** The key's numeric value as stored, or null when absent or not numeric. */
    private Number number(String key) {
        Tag tag = tags.get(key);
        if (tag instanceof ByteTag t) return t.value();
        if (tag instanceof IntTag t) return t.value();
        if (tag instanceof LongTag t) return t.value();
        if (tag instanceof FloatTag t) return t.value();
        if (tag instanceof DoubleTag t) return t.value();
        return null;
    }

    /** Integral view of a number: floating values are floored, as numeric tags convert. */
    private long integral(String key) {
        Number n = number(key);
        if (n == null) return 0;
        return n instanceof Double || n instanceof Float ? (long) Math.floor(n.doubleValue()) : n.longValue();
    }

    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public byte getByte(String key) { return (byte) integral(key); }
    public int getInt(String key) {
        Number n = number(key);
        return n instanceof Double || n instanceof Float ? (int) Math.floor(n.doubleValue()) : (int) integral(key);
    }
    /**
     * A float of -1.5 gives -2 here; Minecraft truncates floats, giving -1.
     */
    public long getLong(String key) { return integral(key); }
    public float getFloat(String key) { Number n = number(key); return n == null ? 0f : n.floatValue(); }
    public double getDouble(String key) { Number n = number(key); return n == null ? 0d : n.doubleValue(); }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    /** The stored compound (edits show in this tag), or a new empty one. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The stored list when empty or of the element type, else a new empty list. */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == elementType))
            return list;
        return new ListTag();
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    /** Payload: each entry as type id, UTF name, payload; then TAG_END. */
    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag other && tags.equals(other.tags); }

    @Override public int hashCode() { return tags.hashCode(); }
}
