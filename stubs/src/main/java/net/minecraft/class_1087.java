// Stand-in for Minecraft's BakedModel (intermediary class_1087).
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_1087 {
    private final List<class_777> unculled;
    private final Map<class_2350, List<class_777>> culled;
    private final class_809 transformation;
    private final boolean builtin;

    public class_1087(List<class_777> unculled, Map<class_2350, List<class_777>> culled,
            class_809 transformation, boolean builtin) {
        this.unculled = unculled;
        this.culled = culled;
        this.transformation = transformation;
        this.builtin = builtin;
    }

    /**
     * The state and random are ignored here, while Minecraft's models may choose quads by them.
     */
    public List<class_777> method_4707(Object state, class_2350 face, class_5819 random) {
        return face == null ? unculled : culled.getOrDefault(face, List.of());
    }

    public boolean method_4713() {
        return builtin;
    }

    public class_809 method_4709() {
        return transformation;
    }
}
