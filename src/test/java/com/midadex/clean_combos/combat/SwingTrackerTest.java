/*
 * Checks SwingTracker, which each tick steers a facing toward the target at a ramped rate, kept
 * within an envelope around the player's own facing. It breaks for good once the target leaves the
 * escape angle or break distance, or dies. Each test reuses one player, so a facing set early
 * carries into the later trackers.
 */
package com.midadex.clean_combos.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1642;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class SwingTrackerTest {
    private final class_3218 world = new class_3218();
    private final class_3222 player = new class_3222(world, "P", false);

    /** Envelope 30, 9 degrees a tick, escape at 45; reach 3 breaks past 4.5. */
    private static SwingTracker tracker(int windup) {
        return new SwingTracker(0, 0, 0, 0, new TrackingBudget(30, 9, 1.5f), windup, 3.0);
    }

    /** A zombie {@code distance} blocks away at yaw {@code yaw} from the player at the origin (yaw 0 looks to +z). */
    private class_1642 zombie(double yaw, double distance) {
        class_1642 zombie = new class_1642(world);
        double r = Math.toRadians(yaw);
        zombie.method_5808(-distance * Math.sin(r), 0, distance * Math.cos(r), 0, 0);
        return zombie;
    }

    @Test
    void steersAtARampedRateWithinTheEnvelopeOnTopOfThePlayersTurn() {
        SwingTracker t = tracker(8);
        class_1642 target = zombie(40, 2.5);
        // half rate on the first tick, then 9, then 0.35 of the error, then the 30-degree envelope
        for (float expected : new float[] {4.5f, 13.5f, 22.5f, 28.625f, 30f, 30f}) {
            t.tick(player, target);
            assertEquals(expected, t.facing(), 1e-3f);
        }
        // Turning the player to 5 carries the envelope with it: 5 + 30 = 35.
        player.method_36456(5);
        t.tick(player, target);
        assertEquals(35f, t.facing(), 1e-3f);

        // The player still faces 5; the first tick moves 5.625 with windup 1 and 2.25 with windup
        // 32, against 4.5 with windup 8, so the rate follows the windup.
        SwingTracker quick = tracker(1);
        quick.tick(player, zombie(45, 2.5));
        assertEquals(5f + 5.625f, quick.facing(), 1e-3f);
        SwingTracker slow = tracker(32);
        slow.tick(player, zombie(45, 2.5));
        assertEquals(5f + 2.25f, slow.facing(), 1e-3f);
    }

    @Test
    void breaksForGoodWhenTheTargetEscapesTheAngleOrReachOrDies() {
        SwingTracker t = tracker(8);
        class_1642 target = zombie(40, 2.5);
        for (int i = 0; i < 3; i++) {
            t.tick(player, target);
        }
        // the player's own facing (-10) is 50 degrees off, though the steered facing (12.5) is not
        player.method_36456(-10);
        t.tick(player, target);
        assertTrue(t.isBroken());
        // Once broken, steering stops and the facing only follows the player's turn: 22.5 − 10 =
        // 12.5, then +10 back to 22.5.
        assertEquals(12.5f, t.facing(), 1e-3f);
        player.method_36456(0);
        t.tick(player, target);
        assertEquals(22.5f, t.facing(), 1e-3f);
        assertTrue(t.isBroken());

        SwingTracker far = tracker(8);
        class_1642 runner = zombie(0, 4.75);
        far.tick(player, runner);
        // The limit lies between 4.75, which is kept, and 4.85, which breaks.
        assertFalse(far.isBroken());
        runner.method_5814(0, 0, 4.85);
        far.tick(player, runner);
        assertTrue(far.isBroken());

        SwingTracker dying = tracker(8);
        class_1642 victim = zombie(0, 2.5);
        // A null target does not break the tracker; a class_1642 set to 0 by setHealth does.
        dying.tick(player, null);
        dying.tick(player, victim);
        assertFalse(dying.isBroken());
        victim.setHealth(0);
        dying.tick(player, victim);
        assertTrue(dying.isBroken());
    }
}
