// Stand-in for Minecraft's Mouse (intermediary class_312).
package net.minecraft;

public class class_312 {
    /**
     * Always locked and always at 0, 0.
     */
    private boolean locked = true;
    private double x;
    private double y;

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
