// Stand-in for Minecraft's Mouse (intermediary class_312).
package net.minecraft;

public class class_312 {
    private boolean locked = true;
    private double x;
    private double y;

    /** Host: locks the cursor (in game) or frees it (a screen is open). */
    public void setCursorLocked(boolean locked) {
        this.locked = locked;
    }

    /** Host: moves the cursor, in window pixels. */
    public void setPos(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public boolean method_1613() {
        return locked;
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }
}
