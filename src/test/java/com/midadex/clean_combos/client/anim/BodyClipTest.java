/*
 * Checks how BodyClip.SWING maps elapsed swing ticks onto clip ticks: piecewise-linear between the
 * strike window's edges, contact and the swing's end, and held outside them.
 */
package com.midadex.clean_combos.client.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.clean_combos.combat.ComboSlot;
import com.midadex.clean_combos.combat.Grip;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.SwingHand;
import net.minecraft.class_1799;
import org.junit.jupiter.api.Test;

class BodyClipTest {
    /**
     * Windup and recovery go straight into the plan, with recovery filling both recovery
     * arguments; every other field is fixed.
     */
    private static PlannedSwing swing(int windup, int recovery) {
        return new PlannedSwing(ComboSlot.FIRST, Grip.ONE_HANDED, SwingHand.MAIN, class_1799.field_8037, null, null,
                0, 0, windup, recovery, recovery, false, false);
    }

    @Test
    void legsMapTheStrikeTimelineOntoTheClipPosesAndHoldAtTheEnds() {
        // strike window 7.5..12.5 around contact at 10, swing over at 20; SWING poses 7.5, 10.12, 15, 20
        PlannedSwing swing = swing(10, 10);
        // Each pair is elapsed tick, then expected clip tick. For example, 8.75 sits midway from
        // 7.5 to 10, so it maps to 7.5 + 0.5 × 2.62 = 8.81, while -5 and 30 hold at 0 and 20.
        float[][] cases = {{-5, 0}, {3.75f, 3.75f}, {7.5f, 7.5f}, {8.75f, 8.81f}, {10, 10.12f},
            {11.25f, 12.56f}, {12.5f, 15}, {16.25f, 17.5f}, {20, 20}, {30, 20}};
        for (float[] c : cases) {
            assertEquals(c[1], BodyClip.SWING.attackTick(swing, c[0]), 1e-3f, "elapsed " + c[0]);
        }
    }

    @Test
    void theFollowThroughEndsJustBeforeAShortSwingDoes() {
        // the strike end (12.5) is cut to 10.99, so the last leg keeps a length
        PlannedSwing swing = swing(10, 1);
        // With recovery 1 the swing ends at 11, so 10.495 is midway from contact to 10.99 and
        // lands midway from 10.12 to 15.
        assertEquals(12.56f, BodyClip.SWING.attackTick(swing, 10.495f), 1e-3f);
        assertEquals(15f, BodyClip.SWING.attackTick(swing, 10.99f), 1e-3f);
        assertEquals(20f, BodyClip.SWING.attackTick(swing, 11f), 1e-3f);
    }
}
