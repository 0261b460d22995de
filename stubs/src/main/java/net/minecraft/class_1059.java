// Stand-in for Minecraft's SpriteAtlasTexture (intermediary class_1059).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1059 extends class_1044 {
    public static final class_2960 field_17898 = class_2960.method_60656("textures/atlas/blocks.png");
    private static final class_2960 MISSING = class_2960.method_60656("missingno");

    private final class_2960 id;
    private final Map<class_2960, class_1058> sprites = new HashMap<>();

    /** Host: an atlas laying the given sprites (after its missing sprite) out in a square grid. */
    public class_1059(class_2960 id, Collection<class_2960> spriteIds) {
        this.id = id;
        List<class_2960> ids = new ArrayList<>();
        ids.add(MISSING);
        for (class_2960 spriteId : spriteIds) {
            if (!ids.contains(spriteId)) {
                ids.add(spriteId);
            }
        }
        // Each sprite gets an equal grid cell here (the missing sprite plus sweep_3 make two
        // columns and one row), unlike Minecraft, which stitches sprites by their pixel sizes.
        int cols = (int) Math.ceil(Math.sqrt(ids.size()));
        int rows = (ids.size() + cols - 1) / cols;
        for (int i = 0; i < ids.size(); i++) {
            int col = i % cols, row = i / cols;
            sprites.put(ids.get(i), new class_1058(ids.get(i), (float) col / cols, (float) row / rows,
                    (float) (col + 1) / cols, (float) (row + 1) / rows));
        }
    }

    public class_1058 method_4608(class_2960 spriteId) {
        class_1058 sprite = sprites.get(spriteId);
        return sprite != null ? sprite : sprites.get(MISSING);
    }

    @Override
    public String toString() {
        return "atlas " + id + " (" + sprites.size() + " sprites)";
    }
}
