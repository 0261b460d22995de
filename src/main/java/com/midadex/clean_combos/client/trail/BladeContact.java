package com.midadex.clean_combos.client.trail;

import com.midadex.clean_combos.combat.AttackSession;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Where a swing's blade meets a victim's box, sampled from the same blade path the trail is drawn along.
 */
public record BladeContact(class_243 point, class_243 travel, class_243 blade, class_243 surface, boolean touched) {

    private static final int SAMPLES = 32;
    private static final int REFINE_STEPS = 8;
    private static final int NEAREST_FRACTIONS = 8;
    /**
     * The blade is sampled from 15% of its length out to the tip; the part nearer the hand is
     * never tested.
     */
    private static final float INNER = 0.15F;
    /** Inflation applied to the victim's box. */
    private static final double MARGIN = 0.05;
    private static final float TRAVEL_STEP = 0.02F;

    /**
     * Finds the first swing progress at which the blade segment enters the victim's box, refines it by
     * bisection, and backs the contact point out to the box surface against the blade's travel. When the
     * blade never touches the box, falls back to the blade point nearest to it.
     */
    public static BladeContact find(class_1309 attacker, AttackSession session, class_1309 victim) {
        double reach = session.swing().profile().range();
        BladePath path = BladePath.of(attacker, session, 0.5F, 1.0F, reach);

        // The inflated box lets a blade that only grazes the victim count as a touch.
        class_238 box = victim.method_5829().method_1014(MARGIN);
        float before = 0.0F;
        float progress = -1.0F;
        double[] chord = null;
        // This takes 33 samples, with p stepping by 1/32 = 0.03125 from 0 to 1 inclusive.
        for (int i = 0; i <= SAMPLES; i++) {
            float p = (float) i / SAMPLES;
            class_243 near = path.point(p, INNER, reach);
            class_243 far = path.point(p, 1.0F, reach);
            double[] s = slab(box, near, far);
            if (s != null) {
                progress = p;
                chord = s;
                break;
            }
            // before keeps the last missing sample, so [before, progress] brackets the first entry
            // into the box.
            before = p;
        }
        if (chord == null) return nearest(path, box, reach);
        // When the very first sample already hits, there is no earlier miss to bracket, so
        // bisection is skipped.
        if (progress > 0.0F) {
            float lo = before;
            float hi = progress;
            // Eight halvings narrow the 1/32 bracket to 1/8192 of the swing.
            for (int i = 0; i < REFINE_STEPS; i++) {
                float mid = (lo + hi) * 0.5F;
                double[] s = slab(box, path.point(mid, INNER, reach), path.point(mid, 1.0F, reach));
                // hi always stays a hit, and chord always belongs to hi.
                if (s != null) { hi = mid; chord = s; } else { lo = mid; }
            }
            progress = hi;
        }
        class_243 near = path.point(progress, INNER, reach);
        class_243 far = path.point(progress, 1.0F, reach);
        double along = (chord[0] + chord[1]) * 0.5; // the middle of the chord inside the box
        // This maps the chord fraction on the near-to-far segment back to a blade fraction. For
        // example, along 0.5 gives 0.15 + 0.5 * 0.85 = 0.575.
        float fraction = INNER + (float) along * (1.0F - INNER);
        class_243 blade = far.method_1020(near).method_1029();
        class_243 travel = travel(path, progress, fraction, reach, blade);
        class_243 inside = near.method_35590(far, along);
        class_243 point = backOut(box, inside, travel);
        return new BladeContact(point, travel, blade, faceNormal(box, point), true);
    }

    /** A miss: the blade sample, over swing progress and blade fraction, closest to the box, clamped onto it. */
    private static BladeContact nearest(BladePath path, class_238 box, double reach) {
        double best = Double.MAX_VALUE;
        float bestProgress = 0.5F;
        float bestFraction = 1.0F;
        class_243 bestPoint = box.method_1005();
        for (int i = 0; i <= SAMPLES; i++) {
            float p = (float) i / SAMPLES;
            for (int j = 0; j <= NEAREST_FRACTIONS; j++) {
                float t = INNER + (1.0F - INNER) * j / NEAREST_FRACTIONS;
                class_243 on = path.point(p, t, reach);
                class_243 near = clamp(box, on);
                double distance = near.method_1025(on);
                if (distance < best) {
                    best = distance;
                    bestProgress = p;
                    bestFraction = t;
                    bestPoint = near;
                }
            }
        }
        class_243 near = path.point(bestProgress, INNER, reach);
        class_243 far = path.point(bestProgress, 1.0F, reach);
        class_243 blade = far.method_1020(near).method_1029();
        class_243 travel = travel(path, bestProgress, bestFraction, reach, blade);
        return new BladeContact(bestPoint, travel, blade, faceNormal(box, bestPoint), false);
    }

    /**
     * The direction the blade point at this fraction moves through the swing, by a central difference over
     * progress; the blade direction when that motion is degenerate.
     */
    private static class_243 travel(BladePath path, float progress, float fraction, double reach, class_243 blade) {
        // The clamps make the difference one-sided at progress 0 or 1.
        float earlier = Math.max(0.0F, progress - TRAVEL_STEP);
        float later = Math.min(1.0F, progress + TRAVEL_STEP);
        class_243 delta = path.point(later, fraction, reach).method_1020(path.point(earlier, fraction, reach));
        // A squared length of 1e-8 is a length of 1e-4.
        return delta.method_1027() > 1.0E-8 ? delta.method_1029() : blade;
    }

    /**
     * Walks back from a point inside the box against the travel direction to where that segment leaves the
     * box; clamps onto the box if the segment misses it.
     */
    private static class_243 backOut(class_238 box, class_243 inside, class_243 travel) {
        // The box's three edge lengths together exceed its diagonal, so walking this far from an
        // inside point always leaves the box.
        double span = box.method_17939() + box.method_17940() + box.method_17941();
        class_243 far = inside.method_1020(travel.method_1021(span));
        double[] out = slab(box, inside, far);
        // out[1] is the exit fraction on the way from inside toward far, which is the surface
        // point behind the contact along travel.
        return out != null ? inside.method_35590(far, out[1]) : clamp(box, inside);
    }

    /** Segment–box slab test: the entry and exit fractions along p0→p1, or null when the segment misses. */
    private static double @Nullable [] slab(class_238 box, class_243 p0, class_243 p1) {
        double[] p = {p0.field_1352, p0.field_1351, p0.field_1350};
        double[] d = {p1.field_1352 - p0.field_1352, p1.field_1351 - p0.field_1351, p1.field_1350 - p0.field_1350};
        double[] lo = {box.field_1323, box.field_1322, box.field_1321};
        double[] hi = {box.field_1320, box.field_1325, box.field_1324};
        double t0 = 0.0;
        double t1 = 1.0;
        for (int a = 0; a < 3; a++) {
            // When the segment is parallel to this axis, it can only hit if its coordinate already
            // lies within the slab.
            if (Math.abs(d[a]) < 1.0E-12) {
                if (p[a] < lo[a] || p[a] > hi[a]) return null;
                continue;
            }
            double enter = (lo[a] - p[a]) / d[a];
            double exit = (hi[a] - p[a]) / d[a];
            // The swap handles a negative direction on this axis.
            if (enter > exit) { double s = enter; enter = exit; exit = s; }
            t0 = Math.max(t0, enter);
            t1 = Math.min(t1, exit);
            if (t0 > t1) return null;
        }
        // Both fractions lie in [0, 1]. t0 is 0 when p0 is already inside the box.
        return new double[]{t0, t1};
    }

    /** The point of the box closest to the given point. */
    private static class_243 clamp(class_238 box, class_243 p) {
        return new class_243(
                class_3532.method_15350(p.field_1352, box.field_1323, box.field_1320),
                class_3532.method_15350(p.field_1351, box.field_1322, box.field_1325),
                class_3532.method_15350(p.field_1350, box.field_1321, box.field_1324));
    }

    /** The outward normal of the box face nearest the point. */
    private static class_243 faceNormal(class_238 box, class_243 p) {
        double[] dist = {
                p.field_1352 - box.field_1323, box.field_1320 - p.field_1352,
                p.field_1351 - box.field_1322, box.field_1325 - p.field_1351,
                p.field_1350 - box.field_1321, box.field_1324 - p.field_1350};
        int f = 0;
        // Ties go to the lower index: x faces win over y and z, and min faces win over max faces.
        for (int i = 1; i < dist.length; i++) if (dist[i] < dist[f]) f = i;
        // Even indices are the min faces, whose outward normal points in the negative direction.
        double sign = f % 2 == 0 ? -1.0 : 1.0;
        return switch (f / 2) {
            case 0 -> new class_243(sign, 0.0, 0.0);
            case 1 -> new class_243(0.0, sign, 0.0);
            default -> new class_243(0.0, 0.0, sign);
        };
    }
}
