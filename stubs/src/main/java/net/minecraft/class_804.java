// Stand-in for Minecraft's model Transformation (intermediary class_804).
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Rotation in degrees XYZ, translation in model pixels, scale. */
public record class_804(Vector3f rotation, Vector3f translation, Vector3f scale) {
    public static final class_804 field_4284 =
            new class_804(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));

    public void method_23075(boolean leftHanded, class_4587 matrices) {
        float side = leftHanded ? -1 : 1;
        // The translation is divided by 16 here, whereas Minecraft's stored translation is already
        // in blocks, converted when the model JSON is read.
        matrices.method_46416(side * translation.x / 16, translation.y / 16, translation.z / 16);
        matrices.method_22907(new Quaternionf().rotationXYZ((float) Math.toRadians(rotation.x),
                (float) Math.toRadians(side * rotation.y), (float) Math.toRadians(side * rotation.z)));
        matrices.method_22905(scale.x, scale.y, scale.z);
    }
}
