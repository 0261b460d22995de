// Stand-in for Architectury's DeferredRegister: collects suppliers and registers them when register() runs.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

public final class DeferredRegister<T> {
    private static final Map<class_5321<?>, Map<class_2960, Object>> REGISTERED = new HashMap<>();
    private final class_5321<class_2378<T>> key;
    private final List<Entry<?>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(class_5321<class_2378<T>> key) {
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, class_5321<class_2378<T>> key) {
        return new DeferredRegister<>(key);
    }

    public <R extends T> RegistrySupplier<R> register(class_2960 id, Supplier<? extends R> supplier) {
        Entry<R> entry = new Entry<>(id, supplier);
        entries.add(entry);
        if (registered) {
            entry.resolve(key);
        }
        return entry;
    }

    /** Resolves every supplier once and records the entries under this register's registry key. */
    public void register() {
        if (registered) {
            throw new IllegalStateException("Already registered: " + key);
        }
        registered = true;
        for (Entry<?> entry : entries) {
            entry.resolve(key);
        }
    }

    /** Host-facing: what has been registered under a registry key, in registration order. */
    public static Map<class_2960, Object> entries(class_5321<?> key) {
        return Collections.unmodifiableMap(REGISTERED.getOrDefault(key, Map.of()));
    }

    private static final class Entry<R> implements RegistrySupplier<R> {
        private final class_2960 id;
        private final Supplier<? extends R> supplier;
        private R value;

        Entry(class_2960 id, Supplier<? extends R> supplier) {
            this.id = id;
            this.supplier = supplier;
        }

        void resolve(class_5321<?> key) {
            Map<class_2960, Object> registry = REGISTERED.computeIfAbsent(key, k -> new LinkedHashMap<>());
            if (registry.containsKey(id)) {
                throw new IllegalStateException("Duplicate registration of " + id + " in " + key);
            }
            value = Objects.requireNonNull(supplier.get(), "Supplier for " + id + " gave null");
            registry.put(id, value);
        }

        @Override
        public R get() {
            if (value == null) {
                throw new IllegalStateException("Registry object not present: " + id);
            }
            return value;
        }

        @Override
        public class_2960 getId() {
            return id;
        }
    }
}
