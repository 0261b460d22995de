// Stand-in for Minecraft's TagKey (intermediary class_6862); memberships are bound at run time.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    private static final Map<class_6862<?>, Set<Object>> BOUND = new HashMap<>();

    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    public static <T> void bind(class_6862<T> tag, T value) {
        BOUND.computeIfAbsent(tag, t -> new HashSet<>()).add(value);
    }

    public static <T> void unbind(class_6862<T> tag, T value) {
        Set<Object> values = BOUND.get(tag);
        if (values != null) values.remove(value);
    }

    public boolean contains(T value) {
        Set<Object> values = BOUND.get(this);
        return values != null && values.contains(value);
    }

    @Override
    public String toString() {
        // This prints #id, whereas Minecraft prints TagKey[registry / id].
        return "#" + id;
    }
}
