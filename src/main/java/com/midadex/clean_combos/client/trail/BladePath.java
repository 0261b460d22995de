package com.midadex.clean_combos.client.trail;

import com.midadex.clean_combos.client.anim.ClipBlade;
import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.SwingGeometry;
import com.midadex.clean_combos.combat.SwingStep;

import net.minecraft.class_1309;
import net.minecraft.class_243;

/**
 * The blade as a world-space surface: a point at any fraction along it and any progress of the swing.
 * Sweeping pose families follow the animation clip's blade; the others use the swing geometry's arc.
 */
interface BladePath {

    /** The path's origin in the world. */
    class_243 origin();

    /** The blade point at swing progress ∈[0,1] and blade fraction {@code t}, for a blade of length {@code reach}. */
    class_243 point(float progress, float t, double reach);

    /** The surface's normal at this progress. */
    class_243 normal(float progress);

    /** The in-plane axis across the blade at this progress. */
    class_243 across(float progress);

    static BladePath of(TrailEffect effect, float tickDelta, double reach) {
        return of(effect.attacker(), effect.session(), effect.leadingEdge(tickDelta), tickDelta, reach);
    }

    static BladePath of(class_1309 attacker, AttackSession session, float lead, float tickDelta, double reach) {
        Moveset.PoseFamily family = session.swing().profile().moveset().poseFamily;
        // Families that do not sweep get no clip and fall through to the Arc path.
        ClipBlade clip = SwingGeometry.sweeps(family) ? ClipBlade.of(attacker, session, tickDelta) : null;
        SwingGeometry.Frame frame = SwingGeometry.Frame.of(attacker, session.facingYaw(attacker, tickDelta),
                session.facingPitch(attacker, tickDelta), tickDelta);
        if (clip != null) {
            // The fitted plane passes through a point ahead of the wielder, at a fraction of the reach.
            class_243 anchor = frame.origin().method_1019(frame.forward().method_1021(reach * Clip.ANCHOR_FRACTION));
            boolean swing = family == Moveset.PoseFamily.HORIZONTAL;
            // Horizontal swings use only the middle half of the clip: spanned(0) is 0.25 and
            // spanned(1) is 0.75.
            float span = swing ? Clip.SWING_SPAN : 1.0F;
            return Clip.fitted(clip, lead, reach, frame, anchor, swing ? Clip.SWING_TILT_KEPT : 1.0F, span, swing);
        }
        return new Arc(family, session.swing().step(), frame);
    }

    /** The swing geometry's own arc surface. */
    record Arc(Moveset.PoseFamily family, SwingStep step, SwingGeometry.Frame frame) implements BladePath {

        @Override public class_243 origin() { return frame.origin(); }

        @Override
        public class_243 point(float progress, float t, double reach) {
            return SwingGeometry.surfacePoint(family, step, frame, progress, t, reach);
        }

        @Override
        public class_243 normal(float progress) {
            // The arc's plane does not change with progress.
            return SwingGeometry.planeNormal(family, step, frame);
        }

        @Override
        public class_243 across(float progress) {
            return SwingGeometry.planeAxis(family, step, frame);
        }
    }

    /**
     * The animation clip's blade, turned about the frame's up axis and projected onto a plane fitted to the
     * clip's whole swing.
     */
    record Clip(ClipBlade blade, class_243 origin, class_243 planePoint, class_243 planeNormal, float span, class_243 pivot,
            class_243 axis, double angle) implements BladePath {

        private static final int FIT_SAMPLES = 16;
        private static final float[] FIT_FRACTIONS = {0.35F, 1.0F};
        static final float SWING_TILT_KEPT = 0.5F;
        static final float SWING_SPAN = 0.5F;
        static final float ANCHOR_FRACTION = 0.6F;

        /**
         * Fits the plane to points sampled along the clip's swing (optionally turned so the mid-swing blade
         * faces forward), falling back to the mid-swing blade's own plane when the fit is degenerate, then
         * tilts the normal partway toward the frame's up axis.
         */
        static BladePath.Clip fitted(ClipBlade blade, float lead, double reach, SwingGeometry.Frame frame,
                class_243 anchor, float referenceTilt, float span, boolean centre) {
            class_243 axis = frame.up();
            // The same centring angle turns the fit points, the fallback normal and the origin,
            // and it is stored so that point() and across() apply it too.
            double centering = centre ? centringAngle(blade.at(0.5F).blade(), frame.forward(), axis) : 0.0;
            class_243 pivot = frame.origin();
            class_243[] outer = new class_243[FIT_SAMPLES + 1];
            class_243 outerSum = class_243.field_1353;
            int outerCount = 0;
            for (int i = 0; i <= FIT_SAMPLES; i++) {
                ClipBlade.Pose pose = blade.at(spanned(i / (float) FIT_SAMPLES, span));
                for (float fraction : FIT_FRACTIONS) {
                    class_243 point = turn(pose.hand().method_1019(pose.blade().method_1021(reach * fraction)), pivot, axis, centering);
                    outerSum = outerSum.method_1019(point);
                    outerCount++;
                    // outer[i] is overwritten for each fraction, so it ends up holding the
                    // 1.0-fraction point. The centroid averages all 17 * 2 = 34 points.
                    outer[i] = point;
                }
            }
            class_243 centroid = outerSum.method_1021(1.0 / outerCount);
            class_243 normal = class_243.field_1353;
            for (int i = 0; i < FIT_SAMPLES; i++) {
                // This sums cross products of consecutive offsets from the centroid. The direction
                // of the sum is normal to the swept fan of points.
                normal = normal.method_1019(outer[i].method_1020(centroid).method_1036(outer[i + 1].method_1020(centroid)));
            }
            // Degenerate fit: use the plane of the mid-swing blade and edge.
            if (normal.method_1027() < 1.0E-6 * reach * reach) {
                ClipBlade.Pose pose = blade.at(0.5F);
                normal = rotate(pose.blade().method_1036(pose.edge()), axis, centering);
            }

            class_243 origin = turn(blade.at(spanned(lead, span)).hand(), pivot, axis, centering);
            // The plane passes through the anchor rather than the centroid. Its normal is unit
            // length, which the projection in point() relies on.
            return new BladePath.Clip(blade, origin, anchor, untilt(normal.method_1029(), axis, referenceTilt), span, pivot, axis, centering);
        }

        /** The signed angle about the axis that turns the blade's horizontal direction onto the forward one. */
        private static double centringAngle(class_243 blade, class_243 forward, class_243 axis) {
            class_243 b = blade.method_1020(axis.method_1021(blade.method_1026(axis)));
            class_243 f = forward.method_1020(axis.method_1021(forward.method_1026(axis)));
            // When the blade or forward direction is nearly vertical, there is no horizontal
            // direction to match, so no turn is applied.
            if (b.method_1027() < 1.0E-6 || f.method_1027() < 1.0E-6) return 0.0;
            // atan2 returns a signed angle in (-π, π], with the sign taken about axis.
            return Math.atan2(b.method_1036(f).method_1026(axis), b.method_1026(f));
        }

        /** Rodrigues rotation of a direction about {@code axis}. */
        private static class_243 rotate(class_243 v, class_243 axis, double angle) {
            double c = Math.cos(angle);
            // This formula is a pure rotation only when axis has unit length.
            return v.method_1021(c)
                    .method_1019(axis.method_1036(v).method_1021(Math.sin(angle)))
                    .method_1019(axis.method_1021(axis.method_1026(v) * (1.0 - c)));
        }

        /** The centring turn applied to a world point: about the pivot, about the axis. */
        private static class_243 turn(class_243 world, class_243 pivot, class_243 axis, double angle) {
            return pivot.method_1019(rotate(world.method_1020(pivot), axis, angle));
        }

        /** Swing progress scaled about the clip's middle by the span. */
        static float spanned(float progress, float span) {
            // For example, with span 0.5, a progress of 0.9 maps to 0.7.
            return 0.5F + (progress - 0.5F) * span;
        }

        /**
         * Slerps the normal toward the authored up (flipped to its side), keeping {@code referenceTilt} of the
         * angle between them.
         */
        private static class_243 untilt(class_243 normal, class_243 authoredUp, float referenceTilt) {
            // Any value of 1 or more keeps the fitted normal unchanged, as non-horizontal swings
            // do.
            if (referenceTilt >= 1.0F) return normal;
            double along = normal.method_1026(authoredUp);
            // Flipping up onto the normal's side keeps tilt at or below 90 degrees.
            class_243 up = along >= 0.0 ? authoredUp : authoredUp.method_1021(-1.0);
            double tilt = Math.acos(Math.min(1.0, Math.abs(along)));
            // A normal already aligned with up is returned as is, which also avoids dividing by a
            // sin near zero.
            if (tilt < 1.0e-4) return normal;
            double sin = Math.sin(tilt);
            // Example: a referenceTilt of 0.5 with a tilt of 40 degrees gives a result 20 degrees
            // from up.
            return up.method_1021(Math.sin((1.0 - referenceTilt) * tilt) / sin)
                    .method_1019(normal.method_1021(Math.sin(referenceTilt * tilt) / sin)).method_1029();
        }

        @Override
        public class_243 point(float progress, float t, double reach) {
            ClipBlade.Pose pose = blade.at(spanned(progress, span));
            class_243 point = turn(pose.hand().method_1019(pose.blade().method_1021(reach * t)), pivot, axis, angle);
            // Projected onto the fitted plane, so every point of the path lies in it.
            return point.method_1020(planeNormal.method_1021(point.method_1020(planePoint).method_1026(planeNormal)));
        }

        /** One plane for every point. */
        @Override
        public class_243 normal(float progress) {
            return planeNormal;
        }

        /** The in-plane direction perpendicular to the turned blade, or the turned edge when they are parallel. */
        @Override
        public class_243 across(float progress) {
            ClipBlade.Pose pose = blade.at(spanned(progress, span));
            class_243 side = planeNormal.method_1036(rotate(pose.blade(), axis, angle));
            return side.method_1027() < 1.0e-8 ? rotate(pose.edge(), axis, angle) : side.method_1029();
        }
    }

}
