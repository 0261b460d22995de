// Stand-in for the effects library's FxLife: a shape's age in ticks.
package dev.solbevan.atlasvfx;

public final class FxLife {
    private int age;

    public int age() {
        return age;
    }

    /** The share of {@code ticks} lived at this frame, clamped to [0, 1]. */
    public float progress(float tickDelta, int ticks) {
        if (ticks <= 0) {
            return 1F;
        }
        return Math.max(0F, Math.min(1F, (age + tickDelta) / ticks));
    }

    void grow() {
        age++;
    }
}
