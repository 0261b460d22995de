package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.targeting.TargetRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves who a strike hits: every strikeable entity within the weapon's
 * eye-to-box reach whose box overlaps the facing cone and is in line of sight.
 * Victims are ordered primary first, then by off-angle, distance and entity
 * id, and capped at the profile's target limit.
 */
public final class StrikeResolver {
    /** Minimum vertical half-angle of the strike cone, degrees; the yaw
     *  cone's half-angle is used instead when it is wider. */
    private static final double VERTICAL_TOLERANCE_DEG = 35.0;

    private record Hit(class_1309 entity, double offAngle, double distance) {}

    private StrikeResolver() {
    }

    /** Ordered victims: primary first, then by off-angle, distance and id. */
    public static List<class_1309> resolve(class_1309 attacker, @Nullable class_1309 primary,
                                           PlannedSwing swing, float facingYaw, float facingPitch) {
        WeaponProfile profile = swing.profile();
        class_243 eye = attacker.method_33571();
        // The search box only has to contain every candidate; the exact eye-to-box reach is
        // checked per candidate below, so the extra 2 blocks are just margin.
        class_238 search = attacker.method_5829().method_1014(profile.range() + 2.0D);

        List<Hit> hits = new ArrayList<>();
        for (class_1309 candidate : attacker.method_37908().method_8390(
                class_1309.class, search, e -> TargetRules.isStrikeable(attacker, e))) {
            class_238 box = candidate.method_5829();
            double distance = TargetRules.distanceToBox(eye, box);
            if (distance > profile.range()) {
                continue;
            }
            class_243 center = box.method_1005();
            double dx = center.field_1352 - attacker.method_23317();
            double dz = center.field_1350 - attacker.method_23321();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // The box only has to overlap the cone: its angular half-width
            // at this distance is credited against the off-angle.
            double halfWidthDeg = Math.toDegrees(
                    Math.atan2(box.method_17939() * 0.5D, Math.max(horizontal, 0.001D)));
            // A centre almost straight above or below counts as dead ahead, since a near-zero
            // horizontal offset has no usable yaw. After the half-width credit the off-angle can
            // be negative.
            double offAngle = horizontal < 0.001D ? 0.0D
                    : Math.abs(class_3532.method_15393(TargetRules.yawOf(dx, dz) - facingYaw))
                            - halfWidthDeg;
            if (offAngle > profile.coneHalfAngleDeg()) {
                continue;
            }
            // Vertical cut, crediting the box's angular half-height the same way.
            double halfHeightDeg = Math.toDegrees(
                    Math.atan2(box.method_17940() * 0.5D, Math.max(horizontal, 0.001D)));
            double pitchOff = Math.abs(TargetRules.pitchOf(center.method_1020(eye)) - facingPitch)
                    - halfHeightDeg;
            // The vertical limit is the wider of the cone and 35°, so a narrow yaw cone still
            // reaches targets somewhat above or below. The line-of-sight test runs last, after the
            // cheaper angle cuts.
            if (pitchOff > Math.max(profile.coneHalfAngleDeg(), VERTICAL_TOLERANCE_DEG)
                    || !TargetRules.hasLineOfSight(attacker, candidate)) {
                continue;
            }
            // Negative off-angles clamp to 0, so every box that overlaps the cone's axis ties and
            // is ordered by distance.
            hits.add(new Hit(candidate, Math.max(0.0D, offAngle), distance));
        }

        // false sorts before true, so the primary comes first. With a null primary every key is
        // true and this step has no effect. The id tie-break makes the order deterministic.
        hits.sort(Comparator
                .comparing((Hit h) -> h.entity != primary)
                .thenComparingDouble(Hit::offAngle)
                .thenComparingDouble(Hit::distance)
                .thenComparingInt(h -> h.entity.method_5628()));

        List<class_1309> result = new ArrayList<>();
        // A maxTargets of zero or less yields an empty list.
        for (int i = 0; i < hits.size() && i < profile.maxTargets(); i++) {
            result.add(hits.get(i).entity);
        }
        return result;
    }

}
