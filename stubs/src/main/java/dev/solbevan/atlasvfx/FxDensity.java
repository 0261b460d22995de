// Stand-in for the effects library's FxDensity: a live density setting for an effect.
package dev.solbevan.atlasvfx;

@FunctionalInterface
public interface FxDensity {
    float value();

    /** The density in use: never below 0 (NaN counts as 0). */
    default float effective() {
        float value = value();
        return value > 0F ? value : 0F;
    }
}
