// Stand-in for Architectury's DeferredRegister: collects suppliers and registers them into the game's registry when register() runs.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class DeferredRegister<T> {
    private final class_5321<class_2378<T>> key;
    private final List<Entry<?>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(class_5321<class_2378<T>> key) {
        this.key = key;
    }

    /**
     * modId is ignored here; Architectury's DeferredRegister uses it to find the mod's registrar.
     */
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

    /** Resolves every supplier once and registers the entries in the registry of this register's key. */
    public void register() {
        if (registered) {
            throw new IllegalStateException("Already registered: " + key);
        }
        registered = true;
        for (Entry<?> entry : entries) {
            entry.resolve(key);
        }
    }

    private static final class Entry<R> implements RegistrySupplier<R> {
        private final class_2960 id;
        private final Supplier<? extends R> supplier;
        private R value;

        Entry(class_2960 id, Supplier<? extends R> supplier) {
            this.id = id;
            this.supplier = supplier;
        }

        <T> void resolve(class_5321<class_2378<T>> key) {
            value = Objects.requireNonNull(supplier.get(), "Supplier for " + id + " gave null");
            @SuppressWarnings("unchecked") class_2378<Object> registry = (class_2378<Object>) (Object) class_7923.byKey(key);
            class_2378.method_10230(registry, id, value);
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
