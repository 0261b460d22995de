// Stand-in for Minecraft's Camera (intermediary class_4184).
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();

    /** Host: places the camera and turns it to the given yaw and pitch (degrees). */
    public void update(class_243 pos, float yaw, float pitch) {
        this.pos = pos;
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0);
    }

    public class_243 method_19326() {
        return pos;
    }



    public Quaternionf method_23767() {
        return rotation;
    }
}
