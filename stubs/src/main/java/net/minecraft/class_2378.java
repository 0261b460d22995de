// Stand-in for Minecraft's Registry (intermediary class_2378): ids to entries and back.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /** Registers entry under id; registering an equal entry again returns the one held, anything else under a taken id throws. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        V held = registry.byId.get(id);
        if (held != null) {
            if (held.equals(entry)) {
                @SuppressWarnings("unchecked") T same = (T) held;
                return same;
            }
            throw new IllegalStateException("Duplicate id " + id + " in registry " + registry.key.value());
        }
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }

    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    public class_5321<? extends class_2378<T>> key() {
        return key;
    }
}
