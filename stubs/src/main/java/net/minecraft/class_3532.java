// Stand-in for Minecraft's MathHelper (intermediary class_3532).
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /**
     * Exact Math.sin and Math.cos, unlike Minecraft, whose sin and cos read a float lookup table,
     * so the last digits can differ.
     */
    public static float method_15374(float v) {
        return (float) Math.sin(v);
    }

    public static float method_15362(float v) {
        return (float) Math.cos(v);
    }

    public static int method_15386(float v) {
        return (int) Math.ceil(v);
    }

    public static float method_15363(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static int method_15340(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static double method_15350(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    /** Wraps an angle into [-180, 180). */
    public static float method_15393(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static double method_15349(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static int method_48781(float delta, int start, int end) {
        return start + (int) Math.floor(delta * (end - start));
    }
}
