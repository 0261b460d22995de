/*
 * Checks SwingPlanner.plan, which turns the player's held items, the combo slot, a snap distance
 * and the airborne and sprinting flags into a PlannedSwing. It returns null when the main hand has
 * no moveset. The tests cover grip and striking-hand choice, sprint and airborne moveset changes,
 * and tick counts shaped by the server config. That config is cleared after each test.
 */
package com.midadex.clean_combos.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.clean_combos.config.CleanCombosConfig;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SwingPlannerTest {
    /** A swing weapon with attack speed 1.0 and no name hints. */
    private static final class_1792 PLAIN = class_1802.register("cctest:planner_plain", 4, 1.0);

    private static class_3222 holding(class_1792 main, class_1792 off) {
        class_3222 p = new class_3222(new class_3218(), "P", false);
        if (main != null) p.setStackInHand(true, new class_1799(main));
        if (off != null) p.setStackInHand(false, new class_1799(off));
        return p;
    }

    private static PlannedSwing plan(class_3222 p, ComboSlot slot, float snap, boolean airborne, boolean sprinting) {
        return SwingPlanner.plan(p, slot, snap, airborne, sprinting);
    }

    private static void assertTicks(int windup, int lock, int total, PlannedSwing s) {
        assertEquals(windup, s.effectiveWindupTicks(), "windup");
        assertEquals(lock, s.effectiveRecoveryLockTicks(), "lock");
        assertEquals(total, s.effectiveRecoveryTotalTicks(), "total");
    }

    @AfterEach
    void restoreConfig() {
        CleanCombosConfig.clearServerValues();
    }

    @Test
    void gripAndStrikingHandFollowWhatEachHandHolds() {
        // A lone sword in slot SECOND is swung two-handed with BOTH hands, a lone axe in slot
        // FIRST stays one-handed, and a stick in the off hand keeps the sword one-handed from the
        // main hand.
        PlannedSwing sword = plan(holding(class_1802.IRON_SWORD, null), ComboSlot.SECOND, 0, false, false);
        assertEquals(Grip.TWO_HANDED, sword.grip());
        assertEquals(SwingHand.BOTH, sword.hand());
        assertEquals(Grip.ONE_HANDED, plan(holding(class_1802.IRON_AXE, null), ComboSlot.FIRST, 0, false, false).grip());
        PlannedSwing stick = plan(holding(class_1802.IRON_SWORD, class_1802.STICK), ComboSlot.SECOND, 0, false, false);
        assertEquals(Grip.ONE_HANDED, stick.grip());
        assertEquals(SwingHand.MAIN, stick.hand());

        class_3222 dual = holding(class_1802.IRON_SWORD, class_1802.IRON_AXE);
        // Sword and axe dual-wield: FIRST strikes with the main-hand SWING, SECOND with the
        // off-hand axe and its CHOP profile.
        PlannedSwing first = plan(dual, ComboSlot.FIRST, 0, false, false);
        PlannedSwing second = plan(dual, ComboSlot.SECOND, 0, false, false);
        assertEquals(Grip.DUAL_WIELD, second.grip());
        assertEquals(SwingHand.MAIN, first.hand());
        assertEquals(Moveset.SWING, first.profile().moveset());
        assertEquals(SwingHand.OFF, second.hand());
        assertEquals(Moveset.CHOP, second.profile().moveset());
        assertSame(class_1802.IRON_AXE, second.weapon().method_7909());

        // Empty hands also dual-wield, with slot SECOND punching from the off hand.
        PlannedSwing fists = plan(holding(null, null), ComboSlot.SECOND, 0, false, false);
        assertEquals(Grip.DUAL_WIELD, fists.grip());
        assertEquals(SwingHand.OFF, fists.hand());
        assertEquals(Moveset.FIST, fists.profile().moveset());

        assertNull(plan(holding(class_1802.MACE, null), ComboSlot.FIRST, 0, false, false));
    }

    @Test
    void sprintTurnsOnlySwingsIntoThrustsAndAirborneWins() {
        class_3222 sword = holding(class_1802.IRON_SWORD, null);
        // Sprinting turns the sword's SWING into a running THRUST; airborne wins over sprint with
        // AERIAL and no running flag; the axe's CHOP ignores sprint; an airborne trident stays
        // THRUST.
        PlannedSwing run = plan(sword, ComboSlot.FIRST, 0, false, true);
        assertEquals(Moveset.THRUST, run.profile().moveset());
        assertTrue(run.running());
        PlannedSwing jump = plan(sword, ComboSlot.FIRST, 0, true, true);
        assertEquals(Moveset.AERIAL, jump.profile().moveset());
        assertFalse(jump.running());
        class_3222 axe = holding(class_1802.IRON_AXE, null);
        PlannedSwing chop = plan(axe, ComboSlot.FIRST, 0, false, true);
        assertEquals(Moveset.CHOP, chop.profile().moveset());
        assertFalse(chop.running());
        assertEquals(Moveset.THRUST, plan(holding(class_1802.TRIDENT, null), ComboSlot.FIRST, 0, true, false)
                .profile().moveset());
        // profileFor, given true as its third argument, turns the sword to THRUST and leaves the
        // axe's CHOP.
        assertEquals(Moveset.THRUST, SwingPlanner.profileFor(sword, ComboSlot.FIRST, true).moveset());
        assertEquals(Moveset.CHOP, SwingPlanner.profileFor(axe, ComboSlot.FIRST, true).moveset());
    }

    @Test
    void timingBendsSpeedPastTheSoftCapAndPausesTheSecondSwing() {
        // Soft cap 1 with over-cap share 0.5 bends speed 2 to 1 + (2 − 1) × 0.5 = 1.5, and 20 /
        // 1.5 gives the 13.33-tick cycle.
        CleanCombosConfig.applyServerJson("{\"attackPace\": 1, \"attackSpeedBonusPercent\": 100,"
                + " \"attackSpeedSoftCap\": 1, \"attackSpeedOverCap\": 0.5, \"comboRhythm\": 0.5}");
        class_3222 p = holding(PLAIN, class_1802.STICK);
        // speed 1 doubled to 2, bent to 1.5: 13.33 ticks a cycle; rhythm 0.25 gives 16.67 and 10
        assertTicks(4, 13, 26, plan(p, ComboSlot.FIRST, 0, false, false));
        // the combo pause: twice (20 - 13.33) = 13 ticks added to the lock, the total follows it
        assertTicks(7, 16, 16, plan(p, ComboSlot.SECOND, 0, false, false));
        // aerial: the average cycle, the shorter windup share (0.23) and no pause
        assertTicks(3, 10, 20, plan(p, ComboSlot.SECOND, 0, true, false));

        // A soft cap of 0 leaves the speed unbent.
        CleanCombosConfig.applyServerJson("{\"attackSpeedSoftCap\": 0}");
        assertEquals(3.0, SwingPlanner.softCapped(3.0));
    }

    @Test
    void lungeAddsAScaledPenaltyAndTheWindupOutlastsIt() {
        CleanCombosConfig.applyServerJson("{\"attackPace\": 1, \"attackSpeedBonusPercent\": 0,"
                + " \"comboRhythm\": 0, \"twoHandedSpeed\": 0.5}");
        class_3222 p = holding(PLAIN, null);
        // two-handed at half speed: a 40-tick cycle, windup 9.6
        PlannedSwing still = plan(p, ComboSlot.FIRST, 0.02f, false, false);
        // The 9.6-tick windup reads back as 10, and a 0.02-block snap yields neither lunge ticks
        // nor snap distance.
        assertEquals(10, still.effectiveWindupTicks());
        assertEquals(0, still.lungeTicks());
        assertEquals(0f, still.snapDistance());
        // a 3-block snap: 4 lunge ticks and half the penalty of 4
        PlannedSwing snap = plan(p, ComboSlot.FIRST, 3, false, false);
        assertEquals(4, snap.lungeTicks());
        // Half of the penalty 4 is 2, so 9.6 + 2 = 11.6 reads back as 12.
        assertEquals(12, snap.effectiveWindupTicks());

        class_3222 fists = holding(null, null);
        // fists: the 6-tick minimum cycle, windup 0.84 raised to the floor of 2
        assertEquals(2, plan(fists, ComboSlot.FIRST, 0, false, false).effectiveWindupTicks());
        // an 8-block snap: lunge capped at 9, windup 0.84 + 3 raised to 9 + 3
        PlannedSwing far = plan(fists, ComboSlot.FIRST, 8, false, false);
        assertEquals(9, far.lungeTicks());
        assertEquals(12, far.effectiveWindupTicks());
        // snapDistance keeps the full 8 requested.
        assertEquals(8f, far.snapDistance());
    }
}
