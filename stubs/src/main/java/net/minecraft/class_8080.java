// Stand-in for Minecraft's LimbAnimator (intermediary class_8080): limb swing speed from movement.
package net.minecraft;

public class class_8080 {
    private float speed;

    public void update(float moved) {
        speed += (Math.min(moved * 4.0f, 1.0f) - speed) * 0.4f;
    }

    public float method_48566() { return speed; }
}
