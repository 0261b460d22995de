/*
 * Checks SwingGeometry's sizing helpers for the strike window, lunge and snap distances. It also
 * checks how a PlannedSwing is sampled into raise, strike and recover stages over time. Finally it
 * covers the vectors a Frame and a SwingStep give for the blade in each pose family. Config is
 * cleared after each test because the snap stop distance reads lungeStopFraction from the server
 * values set here.
 */
package com.midadex.clean_combos.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.clean_combos.combat.SwingGeometry.Frame;
import com.midadex.clean_combos.combat.SwingGeometry.Sample;
import com.midadex.clean_combos.combat.SwingGeometry.Stage;
import com.midadex.clean_combos.config.CleanCombosConfig;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SwingGeometryTest {
    private static final Moveset.PoseFamily FLAT = Moveset.PoseFamily.HORIZONTAL;
    private static final Moveset.PoseFamily OVERHEAD = Moveset.PoseFamily.OVERHEAD;
    private static final Moveset.PoseFamily THRUST = Moveset.PoseFamily.THRUST;

    private static SwingStep step(SwingSide side, float start, float end, float tilt) {
        return new SwingStep(side, new SwingArc(start, end, tilt));
    }

    private static void assertVec(double x, double y, double z, class_243 v) {
        assertEquals(x, v.field_1352, 1e-4, "x of " + v);
        assertEquals(y, v.field_1351, 1e-4, "y of " + v);
        assertEquals(z, v.field_1350, 1e-4, "z of " + v);
    }

    private static void assertSample(Stage stage, float progress, float weight, Sample sample) {
        assertEquals(stage, sample.stage());
        assertEquals(progress, sample.progress(), 1e-4f);
        assertEquals(weight, sample.weight(), 1e-4f);
    }

    @AfterEach
    void restoreConfig() {
        CleanCombosConfig.clearServerValues();
    }

    @Test
    void strikeWindowAndLungeSizes() {
        // The window is centred on the windup tick: windup 10 gives half-width 2.5, so start 7.5,
        // and windup 5 gives 1.5, so end 6.5.
        assertEquals(1f, SwingGeometry.strikeHalfWidth(2));
        assertEquals(1.5f, SwingGeometry.strikeHalfWidth(5), 1e-6f);
        assertEquals(2.5f, SwingGeometry.strikeHalfWidth(10));
        assertEquals(7.5f, SwingGeometry.strikeStart(10));
        assertEquals(6.5f, SwingGeometry.strikeEnd(5), 1e-6f);
        // A 0.02-block snap gives no lunge ticks, and 10 blocks stops at 9.
        assertEquals(0, SwingGeometry.lungeTicks(0.02f));
        assertEquals(5, SwingGeometry.lungeTicks(4));
        assertEquals(9, SwingGeometry.lungeTicks(10));
        assertEquals(0.5f, SwingGeometry.snapPenaltyShare(3));
        assertEquals(1f, SwingGeometry.snapPenaltyShare(9));
        // lungeEase reads 0.75 halfway and holds 1 past the end.
        assertEquals(0.75f, SwingGeometry.lungeEase(0.5f));
        assertEquals(1f, SwingGeometry.lungeEase(2));
        // With fraction 0.5, reach 3 stops 1.5 away, and 0.6 gives 0.5 rather than 0.3;
        // snapDistance(4, 3) is 4 − 1.5 = 2.5, and a gap of 1 inside that stop distance gives 0.
        CleanCombosConfig.applyServerJson("{\"lungeStopFraction\": 0.5}");
        assertEquals(1.5, SwingGeometry.snapStopDistance(3), 1e-6);
        assertEquals(0.5, SwingGeometry.snapStopDistance(0.6), 1e-6);
        assertEquals(2.5f, SwingGeometry.snapDistance(4, 3), 1e-6f);
        assertEquals(0f, SwingGeometry.snapDistance(1, 3));
    }

    @Test
    void sampleRaisesStrikesAndRecovers() {
        // windup 10: strike window 7.5..12.5, recovery over 12.5..20
        PlannedSwing swing = new PlannedSwing(ComboSlot.FIRST, Grip.ONE_HANDED, SwingHand.MAIN, class_1799.field_8037,
                null, null, 0, 0, 10, 5, 10, false, false);
        // 3.75 is halfway through the 0..7.5 raise; 8.75 is (8.75 − 7.5) / 5 = 0.25 into the
        // window but reports progress 0.15625, so strike progress is eased; 16.25 is halfway
        // through 12.5..20, weight 0.5.
        assertSample(Stage.RAISE, 0, 0.875f, SwingGeometry.sample(swing, 3.75f));
        assertSample(Stage.STRIKE, 0.15625f, 1, SwingGeometry.sample(swing, 8.75f));
        assertSample(Stage.STRIKE, 0.5f, 1, SwingGeometry.sample(swing, 10));
        assertSample(Stage.RECOVER, 1, 0.5f, SwingGeometry.sample(swing, 16.25f));
        assertSample(Stage.RECOVER, 1, 0, SwingGeometry.sample(swing, 40));
        // a recovery ending inside the strike window still recovers over one tick
        PlannedSwing cut = new PlannedSwing(ComboSlot.FIRST, Grip.ONE_HANDED, SwingHand.MAIN, class_1799.field_8037,
                null, null, 0, 0, 10, 1, 1, false, false);
        // 13 is halfway through the single tick 12.5..13.5.
        assertSample(Stage.RECOVER, 1, 0.5f, SwingGeometry.sample(cut, 13));
    }

    @Test
    void theBladeSweepsAndExtendsInTheFacingFrame() {
        // Yaw and pitch 0 face +z with right pointing to −x, so left is +x.
        Frame f = Frame.of(new class_243(0, 0, 0), 0, 0);
        assertVec(0, 0, 1, f.forward());
        assertVec(0, 1, 0, f.up());
        assertVec(-1, 0, 0, f.right());
        class_3222 player = new class_3222(new class_3218(), "P", false);
        player.method_5808(2, 0, 3, 0, 0);
        // The frame origin sits 1.35 above the player's position (2, 0, 3).
        assertVec(2, 1.35, 3, Frame.of(player, 0, 0, 1).origin());

        SwingStep left = step(SwingSide.LEFT, 35, -30, 0);
        // For FLAT the left step starts at −35, passes 0 at progress 0.5 and ends at 30, while
        // OVERHEAD keeps the start's sign.
        assertEquals(-35f, SwingGeometry.sweepAngleDeg(FLAT, left, 0));
        assertEquals(-17.5f, SwingGeometry.sweepAngleDeg(FLAT, left, 0.25f));
        assertEquals(0f, SwingGeometry.sweepAngleDeg(FLAT, left, 0.5f), 1e-6f);
        assertEquals(30f, SwingGeometry.sweepAngleDeg(FLAT, left, 1));
        assertEquals(35f, SwingGeometry.sweepAngleDeg(OVERHEAD, left, 0));
        double s = Math.sin(Math.toRadians(35)), c = Math.cos(Math.toRadians(35));
        // the left step starts out on the left (+x when facing +z)
        assertVec(s, 0, c, SwingGeometry.bladeDirection(FLAT, left, f, 0));
        // On a symmetric 35..−35 sweep, the edge at the midpoint points to −x, the way the sweep
        // moves.
        assertVec(-1, 0, 0, SwingGeometry.edgeDirection(FLAT, step(SwingSide.LEFT, 35, -35, 0), f, 0.5f));

        // tilted 90 degrees on the right: the flat plane stands up, the overhead one lies down
        SwingStep right = step(SwingSide.RIGHT, 35, -35, 90);
        assertVec(0, 1, 0, SwingGeometry.planeAxis(FLAT, right, f));
        assertVec(-1, 0, 0, SwingGeometry.planeAxis(OVERHEAD, right, f));
        assertVec(0, -1, 0, SwingGeometry.edgeDirection(FLAT, right, f, 0.5f));
        assertVec(0, 1, 0, SwingGeometry.edgeDirection(THRUST, right, f, 0.5f));
        assertVec(0, -1, 0, SwingGeometry.planeNormal(FLAT, step(SwingSide.LEFT, 0, 0, 0), f));

        SwingStep straight = step(SwingSide.LEFT, 0, 0, 0);
        // The thrust point runs along forward: 0.7 at the start, full reach 2 at progress 0.5 and
        // 1.7 at the end; the fifth argument scales it (0.25 gives 0.5), but 2 does not carry it
        // past reach 2.
        assertVec(0, 0, 0.7, SwingGeometry.surfacePoint(THRUST, straight, f, 0, 1, 2));
        assertVec(0, 0, 2, SwingGeometry.surfacePoint(THRUST, straight, f, 0.5f, 2, 2));
        assertVec(0, 0, 1.7, SwingGeometry.surfacePoint(THRUST, straight, f, 1, 1, 2));
        assertVec(0, 0, 0.5, SwingGeometry.surfacePoint(THRUST, straight, f, 0.5f, 0.25f, 2));
        assertVec(0, 0, 2, SwingGeometry.surfacePoint(FLAT, straight, f, 0, 1, 2));
        assertEquals(0.675f, SwingGeometry.extension(0.25f), 1e-5f);
        assertEquals(0.925f, SwingGeometry.extension(0.75f), 1e-5f);
    }
}
