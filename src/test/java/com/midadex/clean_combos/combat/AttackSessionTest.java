/*
 * Steps AttackSession one tick at a time for a sword swing that SwingPlanner plans with fixed
 * ticks. The tests check its phases, the single strike, when cancelling opens and how hitstop
 * pauses the clock. tick returns true only on the strike tick. elapsed(partial) adds the partial
 * tick while time runs and stops at the swing's length.
 */
package com.midadex.clean_combos.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class AttackSessionTest {
    private final class_3222 player = new class_3222(new class_3218(), "P", false);

    /** Windup 5, the given recovery lock, recovery total 8: 13 ticks in all. */
    private AttackSession session(int lock) {
        player.setStackInHand(true, new class_1799(class_1802.IRON_SWORD));
        PlannedSwing swing = SwingPlanner.planWithTicks(player, ComboSlot.FIRST, 0, false, false, 5, lock, 8);
        return new AttackSession(swing, null, 0, 0, 0, 0);
    }

    private AttackSession session() {
        return session(4);
    }

    @Test
    void phasesStrikeOnceAndTheCancelWindowOpensAtTheLockEndLessTolerance() {
        AttackSession s = session();
        // A lock shorter than the tolerance: the swing still strikes before it may be cancelled.
        AttackSession quick = session(1);
        assertEquals(AttackPhase.WINDUP, s.phase());
        for (int t = 1; t <= 13; t++) {
            // Windup 5 puts the strike on tick 5. Cancelling opens at 5 + 4 = 9, or at 7 with a
            // tolerance of 2, and the swing finishes at 5 + 8 = 13.
            assertEquals(t == 5, s.tick(player), "strike on tick " + t);
            assertEquals(t < 5 ? AttackPhase.WINDUP : t == 5 ? AttackPhase.STRIKE : AttackPhase.RECOVERY, s.phase());
            assertEquals(t >= 9, s.canBeCancelled(), "cancel at " + t);
            assertEquals(t >= 7, s.canBeCancelled(2), "cancel with tolerance at " + t);
            assertEquals(t >= 13, s.isFinished(), "finished at " + t);
            quick.tick(player);
            // The short lock would open at 6, or at 3 with tolerance, but it opens no earlier than
            // the strike tick 5.
            assertEquals(t >= 5, quick.canBeCancelled(3), "cancel of a short lock at " + t);
        }
    }

    @Test
    void hitstopFreezesTimeAndTheLongerFreezeWins() {
        AttackSession s = session();
        for (int t = 0; t < 5; t++) {
            s.tick(player);
        }
        s.applyHitstop(3);
        // The shorter second hitstop does not replace the first, so three ticks stay frozen.
        s.applyHitstop(2);
        // While frozen, the partial tick adds nothing, so elapsed stays at 5.
        assertEquals(5f, s.elapsed(0.5f));
        for (int t = 0; t < 3; t++) {
            assertFalse(s.tick(player));
            assertTrue(s.wasPausedLastTick());
            assertEquals(5, s.elapsed());
        }
        s.tick(player);
        assertFalse(s.wasPausedLastTick());
        assertEquals(6.5f, s.elapsed(0.5f));
        // Nine ticks so far: five before the hitstop, three frozen and one more.
        int ticks = 9;
        while (!s.isFinished()) {
            s.tick(player);
            ticks++;
        }
        // Three frozen ticks stretch the 13-tick swing to 16, and elapsed stops at 13.
        assertEquals(16, ticks);
        assertEquals(13f, s.elapsed(0.9f));
    }
}
