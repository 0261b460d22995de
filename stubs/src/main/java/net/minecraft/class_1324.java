// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private double base;

    public class_1324(class_6880<class_1320> attribute) {
        this.attribute = attribute;
        this.base = attribute.value().defaultValue();
    }

    public void method_6192(double value) {
        base = value;
    }

    public class_1322 method_6199(class_2960 id) {
        return modifiers.get(id);
    }

    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    /**
     * Adds exactly as the temporary method below and keeps no persistent set, unlike Minecraft,
     * which also records this modifier as persistent so that it is saved.
     */
    public void method_26835(class_1322 modifier) {
        add(modifier);
    }

    public void method_55696(class_1322 modifier) {
        add(modifier);
    }

    private void add(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null) {
            throw new IllegalArgumentException("Modifier " + modifier.comp_2447() + " is already applied on " + attribute);
        }
    }

    /** base + sum(ADD_VALUE), times (1 + sum(ADD_MULTIPLIED_BASE)), times each (1 + ADD_MULTIPLIED_TOTAL), clamped. */
    public double method_6194() {
        double value = base;
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6328) value += m.comp_2449();
        }
        double scale = 1.0;
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6330) scale += m.comp_2449();
        }
        value *= scale;
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6331) value *= 1.0 + m.comp_2449();
        }
        return attribute.value().clamp(value);
    }
}
