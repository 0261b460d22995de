// Stand-in for the player-animation library's Ease: keyframe easing curves over t in [0, 1].
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    LINEAR((t, arg) -> t),
    /** Holds the previous value until the key is reached. */
    CONSTANT((t, arg) -> t < 1F ? 0F : 1F),
    INSINE((t, arg) -> 1F - (float) Math.cos(t * Math.PI / 2)),
    OUTSINE((t, arg) -> (float) Math.sin(t * Math.PI / 2)),
    INOUTSINE((t, arg) -> (1F - (float) Math.cos(t * Math.PI)) / 2F),
    INQUAD((t, arg) -> t * t),
    OUTQUAD((t, arg) -> 1F - (1F - t) * (1F - t)),
    INOUTQUAD((t, arg) -> t < 0.5F ? 2F * t * t : 1F - 2F * (1F - t) * (1F - t)),
    INCUBIC((t, arg) -> t * t * t),
    OUTCUBIC((t, arg) -> 1F - (1F - t) * (1F - t) * (1F - t)),
    INOUTCUBIC((t, arg) -> t < 0.5F ? 4F * t * t * t : 1F - 4F * (1F - t) * (1F - t) * (1F - t)),
    /** Pulls back before moving; the argument is the overshoot (1.70158 when absent). */
    INBACK((t, arg) -> {
        float s = arg != null ? arg : 1.70158F;
        return t * t * ((s + 1F) * t - s);
    }),
    OUTBACK((t, arg) -> {
        float s = arg != null ? arg : 1.70158F;
        float u = t - 1F;
        return 1F + u * u * ((s + 1F) * u + s);
    }),
    /** Interpolated by the sampler from the neighbouring keys; on its own it moves linearly. */
    CATMULLROM((t, arg) -> t);

    private interface Curve {
        float apply(float t, Float arg);
    }

    private final Curve curve;

    Ease(Curve curve) {
        this.curve = curve;
    }

    public float invoke(float t, Float arg) {
        return curve.apply(t, arg);
    }
}
