// Stand-in for Minecraft's Item (intermediary class_1792): its main-hand attribute modifiers and name key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class class_1792 {
    /** Stand-in for Item.TooltipContext. */
    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {
        };
    }

    private final List<Map.Entry<class_6880<class_1320>, class_1322>> mainHandModifiers = new ArrayList<>();

    /** The (attribute, modifier) pairs a stack of this item gives in the main hand; mutable for registration. */
    public List<Map.Entry<class_6880<class_1320>, class_1322>> mainHandModifiers() {
        return mainHandModifiers;
    }

    /** The translation key, item.<namespace>.<path>. */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "item.unregistered" : "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }
}
