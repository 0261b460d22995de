package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.config.CleanCombosConfig;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Pure functions describing swing timing, lunges and blade geometry.
 */
public final class SwingGeometry {
    /** Upper bound on lunge ticks. */
    private static final int MAX_LUNGE_TICKS = 9;

    /** Lunge pace, blocks per tick. */
    private static final float SNAP_AVERAGE_SPEED = 0.9f;

    /** The windup penalty reaches its full value at this gap; shorter snaps
     *  cost proportionally. */
    private static final float FULL_PENALTY_SNAP_DISTANCE = 6.0f;

    private SwingGeometry() {
    }

    /**
     * Half-width of the strike window in ticks: 30 % of the windup, clamped
     * to [1, 2.5].
     */
    public static float strikeHalfWidth(int windupTicks) {
        // Examples: windup 2 gives 0.6, raised to 1; windup 5 gives 1.5; windup 10 gives 3, capped
        // at 2.5.
        return class_3532.method_15363(windupTicks * 0.3f, 1.0f, 2.5f);
    }

    /** Strike window start/end, in ticks, derived from the swing's windup. */
    public static float strikeStart(int windupTicks) {
        // This can be zero or negative for very short windups, for example windup 0 gives -1.
        // sample() treats that as having no raise stage.
        return windupTicks - strikeHalfWidth(windupTicks);
    }

    public static float strikeEnd(int windupTicks) {
        return windupTicks + strikeHalfWidth(windupTicks);
    }

    // ----- approach snap capacity -------------------------------------------

    /** Standoff kept after a snap: a configured fraction of the weapon range,
     *  at least half a block. */
    public static double snapStopDistance(double weaponRange) {
        // Example: range 3 with a fraction of 0.5 stops 1.5 blocks short.
        return Math.max(0.5D,
                weaponRange * CleanCombosConfig.get().lungeStopFraction);
    }

    /** How far the body moves: the reach distance minus the standoff, never
     *  negative. */
    public static float snapDistance(double reachDistance, double weaponRange) {
        return (float) Math.max(0.0D, reachDistance - snapStopDistance(weaponRange));
    }

    /** The lunge's duration: 0 for no snap, otherwise the distance at the
     *  lunge pace, clamped to [1, MAX_LUNGE_TICKS]. */
    public static int lungeTicks(float snapDistance) {
        // Gaps of 0.02 blocks or less count as no lunge, so they add no approach penalty and no
        // windup floor in the planner.
        if (snapDistance <= 0.02f) {
            return 0;
        }
        // Example: 4 blocks / 0.9 = 4.44, rounded up to 5 ticks; 10 blocks would need 12 ticks,
        // capped at 9.
        return class_3532.method_15340((int) Math.ceil(snapDistance / SNAP_AVERAGE_SPEED), 1, MAX_LUNGE_TICKS);
    }

    /** Share of the moveset's approach penalty a snap of this size costs:
     *  it scales with distance up to {@link #FULL_PENALTY_SNAP_DISTANCE}. */
    public static float snapPenaltyShare(float snapDistance) {
        // Example: a 3-block snap costs half the penalty; any snap of 6 blocks or more costs all
        // of it.
        return class_3532.method_15363(snapDistance / FULL_PENALTY_SNAP_DISTANCE, 0.0f, 1.0f);
    }

    /** The body's step toward the target: quadratic ease-out. */
    public static float lungeEase(float fraction) {
        float inv = 1.0f - class_3532.method_15363(fraction, 0.0f, 1.0f);
        // Fast at first and stopping at zero speed; halfway through the lunge the body has covered
        // 75 %.
        return 1.0f - inv * inv;
    }

    public enum Stage {RAISE, STRIKE, RECOVER}

    /**
     * One sampled moment of a swing: the stage it is in, the strike progress,
     * and the pose weight.
     */
    public record Sample(Stage stage, float progress, float weight) {
    }

    /** Samples a swing at {@code elapsed} ticks from its start. Timings derive
     *  from the swing. */
    public static Sample sample(PlannedSwing swing, float elapsed) {
        int windup = swing.effectiveWindupTicks();
        float wStart = strikeStart(windup);
        float wEnd = strikeEnd(windup);

        if (elapsed < wStart) {
            // With no raise time the pose is fully raised at once, which also avoids dividing by
            // zero.
            float progress = wStart <= 0.0f ? 1.0f : elapsed / wStart;
            return new Sample(Stage.RAISE, 0.0f, easeOutCubic(progress));
        }
        if (elapsed < wEnd) {
            // The divisor is twice the half-width, so it is always at least 2 ticks.
            float progress = (elapsed - wStart) / (wEnd - wStart);
            return new Sample(Stage.STRIKE, smooth(progress), 1.0f);
        }
        // Recovery runs from the end of the strike window to windup plus total recovery. The floor
        // of 1 keeps the divisor positive when the window ends later than that. Progress past 1 is
        // clamped by smooth(), so the weight stays at 0.
        float recoverySpan = Math.max(1.0f,
                windup + swing.effectiveRecoveryTotalTicks() - wEnd);
        float progress = (elapsed - wEnd) / recoverySpan;
        return new Sample(Stage.RECOVER, 1.0f, 1.0f - smooth(progress));
    }

    /** -1 for left-side steps, 1 otherwise. */
    public static float sideSign(SwingStep step) {
        return step.side() == SwingSide.LEFT ? -1.0f : 1.0f;
    }

    /**
     * The blade's sweep angle, degrees: the first half of the progress moves
     * from {@code arc.startDeg} to 0, the second half from 0 to
     * {@code arc.endDeg}. Mirrored by the step's side, except for overhead
     * swings.
     */
    public static float sweepAngleDeg(Moveset.PoseFamily family, SwingStep step, float progress) {
        float p = class_3532.method_15363(progress, 0.0f, 1.0f);
        // At progress 0.5 the angle is exactly 0, so both halves meet straight ahead.
        float angle = p < 0.5f
                ? class_3532.method_16439(p * 2.0f, step.arc().startDeg(), 0.0f)
                : class_3532.method_16439((p - 0.5f) * 2.0f, 0.0f, step.arc().endDeg());
        // Overhead arcs are not mirrored by side: they sweep the same way for either hand.
        return family == Moveset.PoseFamily.OVERHEAD ? angle : angle * sideSign(step);
    }

    /** Radial extension of a thrust over its progress: eases out from 0.35 to
     *  full in the first half, then draws back by up to 15 %. */
    public static float extension(float progress) {
        float p = class_3532.method_15363(progress, 0.0f, 1.0f);
        // Both branches give 1.0 at p = 0.5, so extension has no jump. At p = 1 it has drawn back
        // to 0.85.
        return p < 0.5f
                ? class_3532.method_16439(smooth(p * 2.0f), 0.35f, 1.0f)
                : 1.0f - 0.15f * ((p - 0.5f) * 2.0f);
    }

    /** Whether the family sweeps (arc model) or extends (path model). */
    public static boolean sweeps(Moveset.PoseFamily family) {
        return family == Moveset.PoseFamily.HORIZONTAL || family == Moveset.PoseFamily.OVERHEAD;
    }

    // ----- frame utilities (sweep/thrust) -----------------------------------

    /** The frame a swing moves in: a hoisted origin plus the facing's forward,
     *  up and right axes. */
    public record Frame(class_243 origin, class_243 forward, class_243 up, class_243 right) {
        /** Origin at the attacker's interpolated position, raised to just
         *  below eye height. */
        public static Frame of(class_1309 attacker, float facingYaw, float facingPitch,
                               float tickDelta) {
            class_243 pos = attacker.method_30950(tickDelta); // tick-interpolated: render frame
            // Example: eye height 1.62 and body height 1.8 put the origin 1.35 above the feet.
            double hoist = attacker.method_5751() - attacker.method_17682() * 0.15D;
            return of(pos.method_1031(0.0D, hoist, 0.0D), facingYaw, facingPitch);
        }

        public static Frame of(class_243 origin, float facingYaw, float facingPitch) {
            class_243 forward = class_243.method_1030(facingPitch, facingYaw).method_1029();
            // Pitching the facing by -90° gives the axis perpendicular to forward in its vertical
            // plane. Right is forward × up; reversing the operands would mirror every swing.
            class_243 up = class_243.method_1030(facingPitch - 90.0f, facingYaw).method_1029();
            class_243 right = forward.method_1036(up).method_1029();
            return new Frame(origin, forward, up, right);
        }
    }

    /** The swing plane's in-frame axis (pose tilt applied): overhead swings
     *  tilt from up toward right, every other family from right toward up. */
    public static class_243 planeAxis(Moveset.PoseFamily family, SwingStep step, Frame f) {
        // The tilt is mirrored by side along with the sweep, so the left and right planes stay
        // symmetric.
        double tilt = Math.toRadians(step.arc().planeTiltDeg() * sideSign(step));
        return switch (family) {
            case OVERHEAD ->
                    f.up().method_1021(Math.cos(tilt)).method_1019(f.right().method_1021(Math.sin(tilt)));
            default ->
                    f.right().method_1021(Math.cos(tilt)).method_1019(f.up().method_1021(Math.sin(tilt)));
        };
    }

    /** The swing plane's unit normal: forward × planeAxis. */
    public static class_243 planeNormal(Moveset.PoseFamily family, SwingStep step, Frame f) {
        // forward is perpendicular to planeAxis, so the cross product is already close to unit
        // length; normalizing removes rounding drift.
        return f.forward().method_1036(planeAxis(family, step, f)).method_1029();
    }

    // ----- blade direction / edge / surface (sweep) -------------------------

    /** The blade's direction at a progress: forward turned toward the plane
     *  axis by the sweep angle. */
    public static class_243 bladeDirection(Moveset.PoseFamily family, SwingStep step, Frame f,
                                           float progress) {
        double angle = Math.toRadians(sweepAngleDeg(family, step, progress));
        return f.forward().method_1021(Math.cos(angle))
                .method_1019(planeAxis(family, step, f).method_1021(Math.sin(angle)));
    }

    /**
     * The cutting-edge direction at a progress: for sweeping families the
     * blade's direction of travel; otherwise, or when the blade is not moving,
     * the plane axis.
     */
    public static class_243 edgeDirection(Moveset.PoseFamily family, SwingStep step, Frame f,
                                          float progress) {
        if (sweeps(family)) {
            // A central difference over ±0.01 progress, clamped to [0, 1] so the ends use a
            // one-sided difference.
            float p0 = Math.max(0.0f, progress - 0.01f);
            float p1 = Math.min(1.0f, progress + 0.01f);
            class_243 delta = bladeDirection(family, step, f, p1)
                    .method_1020(bladeDirection(family, step, f, p0));
            // The delta vanishes when the blade does not move here, for example when the arc has
            // no sweep near this progress.
            if (delta.method_1027() > 1.0E-10D) {
                return delta.method_1029();
            }
        }
        return planeAxis(family, step, f);
    }

    /**
     * The blade's world point at parameter {@code t} (0 = hilt, 1 = tip) at a
     * progress; non-sweeping families scale the reach by the thrust extension.
     */
    public static class_243 surfacePoint(Moveset.PoseFamily family, SwingStep step, Frame f,
                                         float progress, float t, double reach) {
        // t is clamped, so values outside [0, 1] land on the hilt or the tip.
        double radius = reach * class_3532.method_15363(t, 0.0f, 1.0f);
        if (!sweeps(family)) {
            // Thrust: the reach extends with the advance at this progress.
            radius *= extension(progress);
        }
        return f.origin().method_1019(bladeDirection(family, step, f, progress).method_1021(radius));
    }

    private static float easeOutCubic(float t) {
        float inv = 1.0f - class_3532.method_15363(t, 0.0f, 1.0f);
        return 1.0f - inv * inv * inv;
    }

    private static float smooth(float t) {
        float c = class_3532.method_15363(t, 0.0f, 1.0f);
        // Smoothstep: zero slope at both ends, so stage boundaries join without a jerk.
        return c * c * (3.0f - 2.0f * c);
    }
}
