// Stand-in for Minecraft's ItemRenderer (intermediary class_918).
package net.minecraft;

import java.util.List;
import java.util.Map;
import org.joml.Vector3f;

public class class_918 {
    /** Every item is drawn as a generated flat icon held like a tool ("handheld" display). */
    private static final class_1087 HANDHELD = new class_1087(
            List.of(face(1), face(-1)), Map.of(),
            new class_809(Map.of(
                    class_811.field_4320, new class_804(new Vector3f(0, -90, 55), new Vector3f(0, 4, 0.5f),
                            new Vector3f(0.85f)),
                    class_811.field_4323, new class_804(new Vector3f(0, 90, -55), new Vector3f(0, 4, 0.5f),
                            new Vector3f(0.85f)))),
            false);

    /** The item model for the stack, or null for an empty stack. */
    public class_1087 method_4019(class_1799 stack, class_1937 world, class_1309 entity, int seed) {
        return stack.method_7960() ? null : HANDHELD;
    }

    /** The unit square at z 0.5 facing +z (dir 1) or -z (dir -1): position, color, uv, light, normal. */
    private static class_777 face(int dir) {
        float[][] corners = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};
        int stride = class_290.field_1590.method_1362() / 4;
        int[] data = new int[4 * stride];
        for (int i = 0; i < 4; i++) {
            float[] c = corners[dir > 0 ? i : 3 - i];
            int at = i * stride;
            data[at] = Float.floatToRawIntBits(c[0]);
            data[at + 1] = Float.floatToRawIntBits(c[1]);
            data[at + 2] = Float.floatToRawIntBits(0.5f);
            data[at + 3] = -1;
            data[at + 4] = Float.floatToRawIntBits(c[0]);
            data[at + 5] = Float.floatToRawIntBits(1 - c[1]);
            data[at + 6] = 0;
            data[at + 7] = (dir * 127 & 0xFF) << 16;
        }
        return new class_777(data);
    }
}
