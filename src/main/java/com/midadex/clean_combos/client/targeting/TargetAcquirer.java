package com.midadex.clean_combos.client.targeting;

import com.midadex.clean_combos.targeting.SwingIntent;
import com.midadex.clean_combos.targeting.TargetRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/**
 * Picks the one thing a swing will commit to: what is under, or nearest, the cursor.
 *
 * <p>Strikeable entities within the acquisition range are scored by how far the cursor misses their screen
 * rectangle, by distance, and by whether they are within true reach. Line of sight is checked only for the
 * few best-scoring candidates.
 */
public final class TargetAcquirer {

    /**
     * The best possible score is 3 + 1 + 0.5 = 4.5 before stickiness is applied.
     */
    private static final double OFFSET_WEIGHT = 3.0;
    private static final double DISTANCE_WEIGHT = 1.0;
    private static final double IN_REACH_BONUS = 0.5;
    private static final int LOS_CHECK_LIMIT = 3;

    /** The entity currently under, or nearest, the cursor. */
    private static @Nullable class_1309 hovered;

    private TargetAcquirer() {}

    public static @Nullable class_1309 hovered() { return hovered; }

    public static void clear() { hovered = null; }

    public static void tick(class_746 player, AcquisitionParams params) {
        if (!ScreenProjector.hasFrame() || !player.method_5805() || player.method_7325()) {
            clear(); // no frame, dead or spectating: nothing to target
            return;
        }

        List<Candidate> candidates = new ArrayList<>();
        // This box is only a coarse prefilter. The exact range test is on reachDistance below, so
        // the box is padded by one block to avoid dropping edge cases early.
        class_238 search = player.method_5829().method_1014(params.acquireRange() + 1.0);
        for (class_1309 entity : player.method_37908().method_8390(
                class_1309.class, search, e -> TargetRules.isStrikeable(player, e))) {
            double distance = TargetRules.reachDistance(player, entity);
            if (distance > params.acquireRange()) continue;

            Optional<ScreenRect> rect = ScreenProjector.project(entity.method_5829());
            if (rect.isEmpty()) continue;

            double offset = ScreenProjector.offset(rect.get());
            // Anything under the cursor counts; off it, only hostile candidates do.
            boolean underCursor = offset <= 0.0;
            // A candidate under the cursor has offset 0, so it passes this test whenever
            // maxScreenOffset is not negative.
            if (offset > params.maxScreenOffset()) continue;
            if (!underCursor && !TargetRules.isHostileCandidate(player, entity)) continue;

            // Example: offset 0, distance 3 of a range of 6, within true reach, gives 3 + 0.5 +
            // 0.5 = 4.0. The 1e-4 floor avoids dividing by a zero maxScreenOffset.
            double score = (1.0 - offset / Math.max(1e-4, params.maxScreenOffset())) * OFFSET_WEIGHT
                    + (1.0 - class_3532.method_15350(distance / params.acquireRange(), 0.0, 1.0)) * DISTANCE_WEIGHT
                    + (distance <= params.trueReach() ? IN_REACH_BONUS : 0.0);
            // This reads the previous tick's hovered, so it must run before hovered is cleared
            // below.
            if (entity == hovered) score *= params.stickiness();
            candidates.add(new Candidate(entity, score));
        }

        // Deterministic tie-break: equal scores are ordered by entity id.
        candidates.sort(Comparator.comparingDouble(Candidate::score).reversed()
                .thenComparingInt(c -> c.entity().method_5628()));

        // Clearing happens only after scoring, because the stickiness test above needs last tick's
        // target.
        hovered = null;
        int checked = 0;
        for (Candidate candidate : candidates) {
            // Only the top three candidates are raycast. If none of them has line of sight,
            // nothing is hovered, even when a lower-ranked candidate has line of sight.
            if (checked++ >= LOS_CHECK_LIMIT) break;
            if (TargetRules.hasLineOfSight(player, candidate.entity())) {
                hovered = candidate.entity();
                break;
            }
        }
    }

    /** The hovered target if it is still alive and present, and the fallback facing either way. */
    public static SwingIntent snapshotOnClick(class_746 player) {
        // hovered was chosen on the last tick, so it is re-checked here in case it has died or
        // been removed since.
        class_1309 target = hovered != null && hovered.method_5805() && !hovered.method_31481() ? hovered : null;
        return new SwingIntent(target, fallbackFacing(player));
    }

    /**
     * The horizontal direction from the player to where the cursor's ray meets the player's height. Falls
     * back to the player's look while the cursor is locked, when there is no ray, when the ray does not point
     * down, or when the point is on the player.
     */
    private static class_243 fallbackFacing(class_746 player) {
        class_243 look = player.method_5828(1.0F);
        if (class_310.method_1551().field_1729.method_1613()) return look;
        ScreenProjector.Ray ray = ScreenProjector.cursorRay();
        if (ray == null || ray.direction().field_1351 > -1e-3) return look; // the ray never comes down to the player

        // This solves origin.y + t * dir.y = player y. For example, an origin 1.6 above the feet
        // with dir.y = -0.5 gives t = 3.2.
        double t = (player.method_23318() - ray.origin().field_1351) / ray.direction().field_1351;
        class_243 point = ray.origin().method_1019(ray.direction().method_1021(t));
        // The y component is zeroed, so the facing is horizontal. It is not normalised: its length
        // is the horizontal distance to the point.
        class_243 toward = new class_243(point.field_1352 - player.method_23317(), 0.0, point.field_1350 - player.method_23321());
        return toward.method_1027() < 1.0E-4 ? look : toward;
    }

    private record Candidate(class_1309 entity, double score) {}
}
