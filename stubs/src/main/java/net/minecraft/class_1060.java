// Stand-in for Minecraft's TextureManager (intermediary class_1060).
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    /** Host: holds the block atlas, which carries minecraft:sweep_3. */
    public class_1060() {
        register(class_1059.field_17898,
                new class_1059(class_1059.field_17898, List.of(class_2960.method_60656("sweep_3"))));
    }

    /** Host: puts a texture under an id, replacing any before it. */
    public void register(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    public class_1044 method_4619(class_2960 id) {
        return textures.get(id);
    }
}
