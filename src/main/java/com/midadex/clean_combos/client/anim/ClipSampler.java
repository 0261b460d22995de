package com.midadex.clean_combos.client.anim;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;

import java.util.List;

import net.minecraft.class_3532;

import org.joml.Vector3f;

/**
 * Direct sampling of a clip at a given tick, independent of player-animator's own playback clock.
 *
 * <p>Tracks are read from the part's {@code pitch}, {@code yaw}, {@code roll}, {@code x}, {@code y} and {@code z}
 * states. Catmull-rom keyframes are interpolated as a catmull-rom segment with clamped neighbours; every other ease
 * is applied through the keyframe's own {@link Ease}.
 */
final class ClipSampler {

    private ClipSampler() { }

    /**
     * The {@link TransformType} track of the clip's {@code part} at {@code tick}, minus its rest value: rotation
     * (x=pitch, y=yaw, z=roll) or position (x, y, z). Other transform types and absent or disabled parts read
     * {@link Vector3f}{@code (0,0,0)}.
     */
    static Vector3f sample(KeyframeAnimation animation, String part, TransformType type, float tick) {
        // A part absent from the clip reads as all-zero offsets, the same as a disabled one.
        KeyframeAnimation.StateCollection state = animation.getPartOptional(part).orElse(null);
        if (state == null || !state.isEnabled()) {
            return new Vector3f();
        }
        return switch (type) {
            case ROTATION -> new Vector3f(axis(state.pitch, tick), axis(state.yaw, tick), axis(state.roll, tick));
            case POSITION -> new Vector3f(axis(state.x, tick), axis(state.y, tick), axis(state.z, tick));
            default -> new Vector3f();
        };
    }

    /** One value-field track sampled at {@code tick}, minus its rest value; disabled or keyless tracks read 0. */
    private static float axis(KeyframeAnimation.StateCollection.State field, float tick) {
        if (!field.isEnabled()) {
            return 0;
        }
        List<KeyframeAnimation.KeyFrame> keys = field.getKeyFrames();
        if (keys.isEmpty()) {
            return 0;
        }
        // The rest value is subtracted, so callers get offsets to add to the base pose, not
        // absolute values.
        return valueAt(keys, tick) - field.defaultValue;
    }

    private static float valueAt(List<KeyframeAnimation.KeyFrame> keys, float tick) {
        // First keyframe whose tick is past; before the first and after the last, hold the boundary value.
        int next = 0;
        // A key exactly at tick counts as passed, so sampling on a key's tick lands in the segment
        // that starts at that key.
        while (next < keys.size() && keys.get(next).tick <= tick) {
            next++;
        }
        if (next == 0) {
            return keys.get(0).value;
        }
        if (next == keys.size()) {
            return keys.get(next - 1).value;
        }
        KeyframeAnimation.KeyFrame prev = keys.get(next - 1);
        KeyframeAnimation.KeyFrame end = keys.get(next);
        // Two keys on the same tick would divide by zero, so the later key's value is used.
        if (end.tick == prev.tick) {
            return end.value;
        }
        float factor = (tick - prev.tick) / (end.tick - prev.tick);
        if (end.ease == Ease.CATMULLROM) {
            // Catmull-rom with neighbours clamped to the ends of the track.
            float p0 = keys.get(Math.max(0, next - 2)).value;
            // Neighbours are clamped to the track, so on the first segment p0 equals p1 and on the
            // last p3 equals p2.
            float p3 = keys.get(Math.min(keys.size() - 1, next + 1)).value;
            return catmullRom(p0, prev.value, end.value, p3, factor);
        }
        // The segment is shaped by the destination key's ease and argument, not the starting
        // key's.
        return class_3532.method_16439(end.ease.invoke(factor, end.easingArg), prev.value, end.value);
    }

    /** The catmull-rom segment between {@code p1} and {@code p2}. */
    private static float catmullRom(float p0, float p1, float p2, float p3, float factor) {
        float factor2 = factor * factor;
        float factor3 = factor2 * factor;
        // Factor 0 gives p1 and factor 1 gives p2, so segments meet keyframe values exactly.
        return 0.5F * (2.0F * p1 + (p2 - p0) * factor + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * factor2
                + (3.0F * p1 - p0 - 3.0F * p2 + p3) * factor3);
    }

}
