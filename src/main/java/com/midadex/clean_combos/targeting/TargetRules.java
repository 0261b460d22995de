/*
 * Static helpers that decide whether an entity may be hit by a swing and measure reach, line of
 * sight and facing from the attacker to a target. isStrikeable is the base filter, and
 * isHostileCandidate builds on it. The geometry helpers measure from the attacker's eye point
 * (method_33571) toward the target's box. The class holds no state, so its methods can be called
 * in any order.
 */
package com.midadex.clean_combos.targeting;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_6025;

/**
 * Pure, side-effect-free target predicates.
 */
public final class TargetRules {

    private TargetRules() {
    }

    /**
     * Plain "could a swing connect with this at all?" gate.
     */
    public static boolean isStrikeable(class_1309 attacker, class_1297 entity) {
        if (!(entity instanceof class_1309 living)) {
            return false;
        }
        // Any one of these conditions rejects the entity: the attacker itself, a target whose
        // method_5805 or method_5732 is false or whose method_7325 is true, or a pair linked
        // through method_5854 in either direction or through method_5722.
        if (living == attacker || !living.method_5805() || !living.method_5732()
                || living.method_7325() || living.method_5854() == attacker
                || attacker.method_5854() == living || attacker.method_5722(living)) {
            return false;
        }
        // Marker armor stands have no hitbox to strike
        if (living instanceof class_1531 stand && stand.method_6912()) {
            return false;
        }
        // Never strike the attacker's own tamed pets
        if (living instanceof class_6025 tameable) {
            // A null owner skips the pet check, so the entity stays strikeable.
            UUID owner = tameable.method_6139();
            if (owner != null && owner.equals(attacker.method_5667())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Non-player attackers skip the method_5756 test; for a class_1657 attacker, a candidate for
     * which it returns true is dropped.
     */
    public static boolean isHostileCandidate(class_1309 attacker, class_1309 candidate) {
        return isStrikeable(attacker, candidate)
                && candidate instanceof class_1569
                && !(attacker instanceof class_1657 player && candidate.method_5756(player));
    }

    /**
     * On each axis, the point's coordinate is brought into the box's range and then the point is
     * subtracted, so an axis on which the point already lies within the box adds nothing, and a
     * point inside the box gives 0.
     */
    public static double distanceToBox(class_243 point, class_238 box) {
        final double dx = class_3532.method_15350(point.field_1352, box.field_1323, box.field_1320) - point.field_1352;
        final double dy = class_3532.method_15350(point.field_1351, box.field_1322, box.field_1325) - point.field_1351;
        final double dz = class_3532.method_15350(point.field_1350, box.field_1321, box.field_1324) - point.field_1350;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Reach distance from the eye to the nearest point of the box, so a target resting on
     * your own AABB reads as contact rather than as a long way off.
     */
    public static double reachDistance(class_1309 attacker, class_1309 target) {
        return distanceToBox(attacker.method_33571(), target.method_5829());
    }

    public static boolean hasLineOfSight(class_1309 attacker, class_1309 target) {
        final class_243 eye = attacker.method_33571();
        final class_243 aim = target.method_5829().method_1005();
        // The ray runs from the eye to the target's box centre, and the attacker is passed in so
        // the trace is built with the attacker as its entity.
        final class_3965 hit = attacker.method_37908().method_17742(new class_3959(
                eye,
                aim,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                attacker
        ));
        // Any ray result other than field_1333 counts as blocked.
        return hit.method_17783() == class_239.class_240.field_1333;
    }

    public static float yawOf(double dx, double dz) {
        return (float) (class_3532.method_15349(dz, dx) * 57.2957763671875) - 90.0f;
    }

    public static float pitchToward(class_1309 attacker, class_1297 target) {
        // The aim point is the target's box centre seen from the attacker's eye, so a tall
        // target's pitch points at its middle.
        final class_243 delta = target.method_5829().method_1005().method_1020(attacker.method_33571());
        return pitchOf(delta);
    }

    public static float pitchOf(class_243 delta) {
        final double dy = delta.field_1351;
        final double horizontal = Math.sqrt(delta.field_1352 * delta.field_1352 + delta.field_1350 * delta.field_1350);
        // The result is negated, so the sign of dy decides the sign of the pitch.
        return (float) -(class_3532.method_15349(dy, horizontal) * 57.2957763671875);
    }

    public static float yawToward(class_1297 from, class_1297 target) {
        // The target is measured at its box centre, while the origin is from's own X and Z rather
        // than its eye or box centre.
        final class_243 delta = target.method_5829().method_1005();
        return yawOf(delta.field_1352 - from.method_23317(), delta.field_1350 - from.method_23321());
    }
}
