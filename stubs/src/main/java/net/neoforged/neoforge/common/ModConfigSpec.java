// Stand-in for NeoForge's ModConfigSpec: typed config values with comments, read from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.slf4j.Logger;

public final class ModConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads every value from the file; a missing, mistyped or out-of-range value takes its default. */
    public void load(Path file) throws IOException {
        if (!Files.exists(file)) {
            // Insertion order keeps the file in the order the values were defined.
            CommentedConfig defaults = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
            for (ConfigValue<?> value : values) {
                defaults.set(value.path, value.defaultValue);
                defaults.setComment(value.path, String.join("\n", value.comment));
            }
            Files.createDirectories(file.getParent());
            try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new TomlWriter().write(defaults, out);
            }
        }
        CommentedConfig read;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            read = new TomlParser().parse(in);
        }
        // Only logs a bad or missing value and takes its default, leaving the file as it is,
        // unlike NeoForge, which corrects the file and saves it back.
        for (ConfigValue<?> value : values) {
            value.load(read.get(value.path));
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> lines = new ArrayList<>(comment);
            lines.add("Range: " + min + " ~ " + max);
            return add(new IntValue(path(name), defaultValue, lines, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = List.of();
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final List<String> comment;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(List<String> path, T defaultValue, List<String> comment, Predicate<Object> valid,
                    Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.valid = valid;
            this.convert = convert;
            this.value = defaultValue;
        }

        void load(Object raw) {
            if (raw != null && valid.test(raw)) {
                value = convert.apply(raw);
            } else {
                LOGGER.warn("Config value {} is {}; using the default {}", String.join(".", path), raw, defaultValue);
                value = defaultValue;
            }
        }

        @Override
        public T get() {
            // Returns the default here until load runs, unlike NeoForge, which throws
            // IllegalStateException when a value is read before its config has loaded.
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, List<String> comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean, raw -> (Boolean) raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, List<String> comment, int min, int max) {
            super(path, defaultValue, comment,
                    raw -> raw instanceof Number n && n.longValue() == n.doubleValue() && n.longValue() >= min && n.longValue() <= max,
                    raw -> ((Number) raw).intValue());
        }
    }
}
