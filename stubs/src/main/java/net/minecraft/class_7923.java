// Stand-in for Minecraft's Registries (intermediary class_7923).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7923 {
    /**
     * Only the item and sound-event registries exist here, while Minecraft registers every
     * built-in registry.
     */
    private static final Map<class_5321<?>, class_2378<?>> BY_KEY = new HashMap<>();

    public static final class_2378<class_1792> field_41178 = create(class_7924.field_41197);
    public static final class_2378<class_3414> field_41172 = create(class_7924.field_41225);

    private class_7923() {
    }

    private static <T> class_2378<T> create(class_5321<class_2378<T>> key) {
        class_2378<T> registry = new class_2378<>(key);
        BY_KEY.put(key, registry);
        return registry;
    }

    /** The registry for a registry key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> class_2378<T> byKey(class_5321<? extends class_2378<T>> key) {
        return (class_2378<T>) BY_KEY.get(key);
    }
}
