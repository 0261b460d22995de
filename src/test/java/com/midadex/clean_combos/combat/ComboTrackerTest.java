/*
 * Checks ComboTracker's chain window. After onSwingStarted, nextSlot gives SECOND for the grace
 * ticks from the start tick. canChain widens that window by the tolerance on both sides, and
 * extendChain delays it. A SECOND swing or reset closes it.
 */
package com.midadex.clean_combos.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ComboTrackerTest {
    @Test
    void theChainWindowOpensForTheGraceTicksWidenedByTolerance() {
        ComboTracker combo = new ComboTracker();
        assertEquals(ComboSlot.FIRST, combo.nextSlot(113));
        combo.onSwingStarted(ComboSlot.FIRST, 113, 8);
        assertEquals(ComboSlot.FIRST, combo.nextSlot(112));
        // Grace 8 from tick 113 covers ticks 113 to 120.
        assertEquals(ComboSlot.SECOND, combo.nextSlot(113));
        assertEquals(ComboSlot.SECOND, combo.nextSlot(120));
        assertEquals(ComboSlot.FIRST, combo.nextSlot(121));
        assertFalse(combo.canChain(106, 6));
        // Tolerance 6 widens 113..120 to 107..126.
        assertTrue(combo.canChain(107, 6));
        assertTrue(combo.canChain(126, 6));
        assertFalse(combo.canChain(127, 6));
    }

    @Test
    void extensionPushesTheWindowBackAndASecondSwingOrResetClosesIt() {
        ComboTracker combo = new ComboTracker();
        combo.onSwingStarted(ComboSlot.FIRST, 100, 5);
        combo.extendChain(3);
        assertEquals(ComboSlot.FIRST, combo.nextSlot(102));
        // Extending by 3 moves the window to 103..107, still five ticks long.
        assertEquals(ComboSlot.SECOND, combo.nextSlot(103));
        assertEquals(ComboSlot.SECOND, combo.nextSlot(107));
        assertEquals(ComboSlot.FIRST, combo.nextSlot(108));
        combo.onSwingStarted(ComboSlot.SECOND, 200, 5);
        assertFalse(combo.canChain(200, 6));
        combo.onSwingStarted(ComboSlot.FIRST, 300, 5);
        combo.reset();
        assertEquals(ComboSlot.FIRST, combo.nextSlot(300));
    }
}
