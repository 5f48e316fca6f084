// Stand-in for NeoForge: a config specification of named values with defaults and ranges.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public List<ConfigValue<?>> getValues() { return values; }

    @Override
    public String toString() {
        return String.join(", ", values.stream().map(v -> v.path + " = " + v.value).toList());
    }

    @Override
    public void acceptConfig(Map<String, String> read) {
        for (ConfigValue<?> value : values) value.load(read.get(value.path));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path, comment, defaultValue, min, max);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        private final String comment;
        protected final T defaultValue;
        protected T value;

        ConfigValue(String path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        public String getPath() { return path; }
        public String getComment() { return comment; }
        public T getDefault() { return defaultValue; }

        /** Before the config loads there is no value yet. */
        @Override
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        void load(String text) { value = defaultValue; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        /** A value outside the range, or not a number, is replaced with the default. */
        @Override
        void load(String text) {
            try {
                int read = Integer.parseInt(text.trim());
                value = read >= min && read <= max ? read : defaultValue;
            } catch (NullPointerException | NumberFormatException e) {
                value = defaultValue;
            }
        }
    }
}
