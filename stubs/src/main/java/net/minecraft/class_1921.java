// Stand-in for Minecraft's RenderLayer (intermediary class_1921).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Only a name here, with none of the render state a Minecraft layer carries.
 */
public class class_1921 {
    private static final Map<class_2960, class_1921> ENTITY_TRANSLUCENT = new HashMap<>();
    private static final class_1921 LINES = new class_1921("lines");

    private final String name;

    protected class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23580(class_2960 texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture,
                id -> new class_1921("entity_translucent[" + id + "]"));
    }

    public static class_1921 method_23594() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
