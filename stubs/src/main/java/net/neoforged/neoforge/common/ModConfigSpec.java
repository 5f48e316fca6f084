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
        /** Comments are for the file, which the stand-in does not write. */
        public Builder comment(String comment) { return this; }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path, defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        protected final T defaultValue;
        protected T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        /** Before the config loads there is no value yet. */
        @Override
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        /**
         * The text is ignored here, so any value type other than IntValue keeps its default in
         * this stub, while NeoForge reads every value type from the file.
         */
        void load(String text) { value = defaultValue; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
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
