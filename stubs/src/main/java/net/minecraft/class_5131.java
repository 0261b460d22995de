// Stand-in for Minecraft's AttributeContainer (intermediary class_5131).
package net.minecraft;

import com.google.common.collect.Multimap;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5131 {
    private final Map<class_6880<class_1320>, class_1324> instances = new LinkedHashMap<>();

    /** Host-facing: gives the container an attribute with this base value. */
    public class_1324 add(class_6880<class_1320> attribute, double base) {
        class_1324 instance = instances.computeIfAbsent(attribute, class_1324::new);
        instance.method_6192(base);
        return instance;
    }

    public boolean method_45331(class_6880<class_1320> attribute) {
        return instances.containsKey(attribute);
    }

    public class_1324 method_45329(class_6880<class_1320> attribute) {
        // This gives null unless add was called, whereas Minecraft creates the instance on demand
        // from the entity's default attributes.
        return instances.get(attribute);
    }

    public double method_26852(class_6880<class_1320> attribute) {
        class_1324 instance = instances.get(attribute);
        // This throws at once, whereas Minecraft first falls back to the entity's default
        // attributes.
        if (instance == null) throw new IllegalArgumentException("No attribute " + attribute);
        return instance.method_6194();
    }

    public void method_59935(Multimap<class_6880<class_1320>, class_1322> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            class_1324 instance = instances.get(attribute);
            if (instance != null) instance.method_6200(modifier.comp_2447());
        });
    }

    public void method_59932(Multimap<class_6880<class_1320>, class_1322> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            class_1324 instance = instances.get(attribute);
            if (instance != null) {
                instance.method_6200(modifier.comp_2447());
                instance.method_55696(modifier);
            }
        });
    }
}
