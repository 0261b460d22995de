/*
 * Checks ClipSampler.sample, which reads a part's keyed axes from a KeyframeAnimation at a
 * fractional tick and returns them as a rotation or position Vector3f. Keys hold their value
 * before the first key and after the last. Each leg is shaped by its destination key's ease.
 * Unkeyed axes and unknown parts read zero, and catmull-rom legs use neighbour keys clamped at the
 * track's ends.
 */
package com.midadex.clean_combos.client.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClipSamplerTest {
    private final KeyframeAnimation clip = new KeyframeAnimation();

    /**
     * Looks up an axis of a part the clip already has; orElseThrow fails the test if the part is
     * missing.
     */
    private KeyframeAnimation.StateCollection.State track(String part, String axis) {
        return clip.getPartOptional(part).orElseThrow().axis(axis);
    }

    private static void key(KeyframeAnimation.StateCollection.State track, int tick, float value, Ease ease) {
        track.addKeyFrame(new KeyframeAnimation.KeyFrame(tick, value, ease, null));
    }

    private float sample(String part, TransformType type, float tick, int component) {
        return ClipSampler.sample(clip, part, type, tick).get(component);
    }

    @Test
    void holdsTheEndKeysAndShapesEachLegByItsDestinationKeysEase() {
        KeyframeAnimation.StateCollection.State pitch = track("rightArm", "pitch");
        key(pitch, 4, 2, Ease.LINEAR);
        key(pitch, 14, 4, Ease.INQUAD);
        key(pitch, 24, 0, Ease.LINEAR);
        key(track("rightArm", "x"), 0, 1.5f, Ease.LINEAR);
        assertEquals(2f, sample("rightArm", TransformType.ROTATION, 0, 0), 1e-5f);
        // At tick 9, halfway from key 4 to key 14, the destination's INQUAD gives 0.5² = 0.25, so
        // 2 + 0.25 × 2 = 2.5; at 19 the linear leg gives 2.
        assertEquals(2.5f, sample("rightArm", TransformType.ROTATION, 9, 0), 1e-5f);
        assertEquals(2f, sample("rightArm", TransformType.ROTATION, 19, 0), 1e-5f);
        assertEquals(0f, sample("rightArm", TransformType.ROTATION, 30, 0), 1e-5f);
        // Yaw has no keys, so component 1 reads zero, while the lone x key holds 1.5 at any tick.
        assertEquals(0f, sample("rightArm", TransformType.ROTATION, 9, 1), 1e-5f);
        assertEquals(1.5f, sample("rightArm", TransformType.POSITION, 9, 0), 1e-5f);
        assertEquals(new Vector3f(), ClipSampler.sample(clip, "leftLeg", TransformType.ROTATION, 9));
        // tail is not a part of the clip, yet sampling it gives zeros instead of failing.
        assertEquals(new Vector3f(), ClipSampler.sample(clip, "tail", TransformType.ROTATION, 9));
    }

    @Test
    void catmullRomSegmentsUseTheirNeighboursClampedToTheTrack() {
        KeyframeAnimation.StateCollection.State yaw = track("body", "yaw");
        key(yaw, 0, 0, Ease.LINEAR);
        key(yaw, 10, 10, Ease.CATMULLROM);
        key(yaw, 20, 30, Ease.CATMULLROM);
        key(yaw, 30, 30, Ease.CATMULLROM);
        // mid-segment a catmull-rom point is (-p0 + 9 p1 + 9 p2 - p3) / 16
        assertEquals(60f / 16, sample("body", TransformType.ROTATION, 5, 1), 1e-4f);
        // At 15 the four points are 0, 10, 30 and 30, so (0 + 90 + 270 - 30) / 16; at 5 and at 25
        // the missing outer point repeats the end key.
        assertEquals(330f / 16, sample("body", TransformType.ROTATION, 15, 1), 1e-4f);
        assertEquals(500f / 16, sample("body", TransformType.ROTATION, 25, 1), 1e-4f);
        // a quarter in, the weights are -0.0703125, 0.8671875, 0.2265625 and -0.0234375
        assertEquals(14.765625f, sample("body", TransformType.ROTATION, 12.5f, 1), 1e-4f);
    }
}
