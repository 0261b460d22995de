// Stand-in for Minecraft's Sprite (intermediary class_1058).
package net.minecraft;

public class class_1058 {
    private final class_2960 id;
    private final float u0, v0, u1, v1;

    /**
     * Given UVs directly; the game derives them from atlas placement.
     */
    class_1058(class_2960 id, float u0, float v0, float u1, float v1) {
        this.id = id;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    public float method_4580(float frame) {
        return u0 + (u1 - u0) * frame;
    }

    public float method_4570(float frame) {
        return v0 + (v1 - v0) * frame;
    }

    @Override
    public String toString() {
        return "sprite " + id + " u " + u0 + ".." + u1 + " v " + v0 + ".." + v1;
    }
}
