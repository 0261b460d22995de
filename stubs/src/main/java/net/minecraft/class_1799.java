// Stand-in for Minecraft's ItemStack (intermediary class_1799).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.AIR || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.AIR : item;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return tag.contains(method_7909());
    }

    /** Only the main hand gives the item's modifiers. */
    public void method_57354(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> consumer) {
        // Reads the item's fixed main-hand list and ignores any attribute-modifier component on
        // the stack, unlike Minecraft, where that component sets the modifiers and their slots.
        if (slot != class_1304.field_6173 || method_7960()) return;
        for (Map.Entry<class_6880<class_1320>, class_1322> e : item.mainHandModifiers()) {
            consumer.accept(e.getKey(), e.getValue());
        }
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** Same item, count and components. */
    public static boolean method_7984(class_1799 a, class_1799 b) {
        if (a.method_7960() && b.method_7960()) return true;
        return a.method_7909() == b.method_7909() && a.count == b.count && a.components.equals(b.components);
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        return (T) components.get(type);
    }

    /** Sets a component (null removes it) and returns the previous value; the empty stack keeps none. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        if (method_7960()) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** The custom name when set, else the item's translated name. */
    public class_2561 method_7954() {
        // Skips the item-name component that Minecraft checks between the custom name and the
        // item's translated name.
        class_2561 custom = method_57824(class_9334.field_49631);
        return custom != null ? custom : class_2561.method_43471(method_7909().method_7876());
    }

    @Override
    public String toString() {
        return count + " " + method_7909();
    }
}
