package com.midadex.clean_combos.client.approach;

import com.midadex.clean_combos.combat.SwingGeometry;
import com.midadex.clean_combos.targeting.TargetRules;

import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_243;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/**
 * Moves the player toward a lunge target over a fixed number of ticks, stopping at the snap
 * distance. The lunge cancels when the target is dead, removed or in another world, when the
 * window runs out, when reach is satisfied, or when movement is blocked.
 */
public final class LungeController {

    private LungeController() {}

    /** Hard ceiling on a lunge's horizontal step, blocks/tick. */
    private static final double MAX_SPEED = 1.75;

    /** A tick that gains under this fraction of its intended step counts as BLOCKED. */
    private static final double BLOCKED_FRACTION = 0.2;

    /**
     * A single static lunge; begin replaces any lunge in progress.
     */
    @Nullable
    private static class_1309 target;
    /** The reach distance at which the lunge stops. */
    private static double optimalReach;
    private static int totalTicks;
    private static int ticksDone;

    public static void begin(class_1309 newTarget, double range, int lungeTicks) {
        target = newTarget;
        optimalReach = SwingGeometry.snapStopDistance(range);
        // At least one tick, so the progress division never divides by zero.
        totalTicks = Math.max(1, lungeTicks);
        ticksDone = 0;
    }

    public static boolean isActive() {
        return target != null;
    }

    public static void cancel() {
        target = null;
    }

    public static void tick(class_746 player) {
        class_1309 t = target;
        if (t == null) return;
        if (!t.method_5805() || t.method_31481() || t.method_37908() != player.method_37908()
                || ticksDone >= totalTicks) {
            cancel();
            return;
        }
        double remaining = TargetRules.reachDistance(player, t) - optimalReach;
        // A 0.02-block tolerance ends the lunge once it is effectively at the stop reach.
        if (remaining <= 0.02) {
            cancel();
            return;
        }
        class_243 toward = new class_243(
                t.method_23317() - player.method_23317(), 0, t.method_23321() - player.method_23321());
        // With the target almost straight above or below there is no horizontal heading to
        // normalise.
        if (toward.method_1027() < 1.0e-4) {
            cancel();
            return;
        }
        // The step is the eased share of the remaining distance between this tick's and next
        // tick's progress, clamped to the speed ceiling.
        float eased = SwingGeometry.lungeEase((float) ticksDone / totalTicks);
        float nextEased = SwingGeometry.lungeEase((float) (ticksDone + 1) / totalTicks);
        // Share of the distance still to go; for example, eased 0.5 and next 0.75 take half of it.
        // Full progress takes everything, which also avoids dividing by zero.
        double remainingProgress = eased >= 1.0f ? 1.0 : (nextEased - eased) / (1.0f - eased);
        double speed = Math.min(remaining * remainingProgress, MAX_SPEED);
        class_243 before = player.method_19538();
        player.method_5784(class_1313.field_6308,
                toward.method_1029().method_1021(speed));
        // A tick counts toward the window even if the move below falls short.
        ticksDone++;
        // Blocked check: cancel if the horizontal advance falls under BLOCKED_FRACTION of the step.
        class_243 moved = player.method_19538().method_1020(before);
        // Compares only the horizontal advance; at speed 1.0, less than 0.2 blocks cancels the
        // lunge.
        if (moved.method_37267() < speed * BLOCKED_FRACTION) cancel();
    }
}
