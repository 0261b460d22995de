/*
 * Draws debug lines for every active client attack session: two cone edges, a white center line of
 * full range, and a cyan line to the swing's current reach. Nothing renders until toggle turns the
 * shared flag on. Lines from all sessions go into one shared buffer, which is drawn once after the
 * loop.
 */
package com.midadex.clean_combos.client.debug;

import com.midadex.clean_combos.client.ClientCombat;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.SwingGeometry;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9799;

public final class SwingDebugOverlay {

    /**
     * One buffer source is shared by every render call, and its contents are drawn at the end of
     * render.
     */
    private static final class_4597.class_4598 BUFFERS =
            class_4597.method_22991(new class_9799(16384));
    private static boolean enabled;

    private SwingDebugOverlay() {
    }

    public static boolean toggle() {
        enabled = !enabled;
        return enabled;
    }

    public static void render(class_4587 matrices, class_4184 camera, float tickDelta) {
        if (!enabled) {
            return;
        }
        class_243 cameraPos = camera.method_19326();
        matrices.method_22903();
        // Offsetting by the negated camera position lets world coordinates be passed in unchanged;
        // the matching pop at the end undoes the offset.
        matrices.method_22904(-cameraPos.field_1352, -cameraPos.field_1351, -cameraPos.field_1350);

        class_4588 lines = BUFFERS.getBuffer(class_1921.method_23594());
        class_4587.class_4665 entry = matrices.method_23760();

        ClientCombat.forEachSession((attacker, session) -> {
            PlannedSwing swing = session.swing();
            float elapsed = session.elapsed(tickDelta);
            SwingGeometry.Frame frame = SwingGeometry.Frame.of(
                    attacker, session.facingYaw(attacker, tickDelta), session.facingPitch(attacker, tickDelta), tickDelta);

            double range = swing.profile().range();
            // The cone is red within half a tick of the strike point. With an effective windup of
            // 6 ticks, elapsed 5.5 to 6.5 shows red, otherwise yellow.
            boolean striking = Math.abs(elapsed - swing.effectiveWindupTicks()) <= 0.5F;
            int cone = striking ? 0xFFFF3030 : 0xFFFFD040;
            double half = Math.toRadians(swing.profile().coneHalfAngleDeg());
            for (int side = -1; side <= 1; side += 2) {
                // Each pass turns forward by the half angle toward side -1 or +1 of right. At 30
                // degrees that is forward times 0.866 plus right times 0.5, giving one cone edge
                // per pass.
                class_243 dir = frame.forward().method_1021(Math.cos(half))
                        .method_1019(frame.right().method_1021(Math.sin(half) * side));
                line(lines, entry, frame.origin(), frame.origin().method_1019(dir.method_1021(range)), cone);
            }
            line(lines, entry, frame.origin(), frame.origin().method_1019(frame.forward().method_1021(range)), 0xFFFFFFFF);

            Moveset.PoseFamily family = swing.profile().moveset().poseFamily;
            float progress = SwingGeometry.sample(swing, elapsed).progress();
            // The cyan tip follows the point that the sampled swing progress gives on the pose
            // family's path for this step.
            class_243 tip = SwingGeometry.surfacePoint(family, swing.step(), frame, progress, 1.0F, range);
            line(lines, entry, frame.origin(), tip, 0xFF40E0FF);
        });

        // This draw runs only after every session has added its lines, so the pop below comes
        // after it.
        BUFFERS.method_22993();
        matrices.method_22909();
    }

    private static void line(class_4588 lines, class_4587.class_4665 entry, class_243 from, class_243 to, int argb) {
        // Both vertices carry the same normal, which is the unit direction from the start point to
        // the end point.
        class_243 n = to.method_1020(from).method_1029();
        lines.method_56824(entry, (float) from.field_1352, (float) from.field_1351, (float) from.field_1350)
                .method_39415(argb).method_60831(entry, (float) n.field_1352, (float) n.field_1351, (float) n.field_1350);
        lines.method_56824(entry, (float) to.field_1352, (float) to.field_1351, (float) to.field_1350)
                .method_39415(argb).method_60831(entry, (float) n.field_1352, (float) n.field_1351, (float) n.field_1350);
    }
}
