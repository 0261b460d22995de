// Stand-in for Minecraft's ModelTransformation (intermediary class_809).
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_809 {
    private final Map<class_811, class_804> transforms = new EnumMap<>(class_811.class);

    /** Modes missing from the map display untransformed. */
    public class_809(Map<class_811, class_804> transforms) {
        this.transforms.putAll(transforms);
    }

    public class_804 method_3503(class_811 mode) {
        return transforms.getOrDefault(mode, class_804.field_4284);
    }
}
