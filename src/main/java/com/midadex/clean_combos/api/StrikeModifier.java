package com.midadex.clean_combos.api;

/**
 * What strike listeners may change about one strike. All listeners of a strike share one
 * modifier, so each sees the changes made before it.
 */
public final class StrikeModifier {
    private boolean cancelled;
    private float damageMultiplier = 1.0f;

    /** Drops this target from the strike; a strike with every target dropped is a miss. */
    public void cancel() {
        this.cancelled = true;
    }

    /** Scales the strike's damage; factors from several listeners multiply. */
    public void multiplyDamage(float factor) {
        this.damageMultiplier *= factor;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public float damageMultiplier() {
        return this.damageMultiplier;
    }
}
