/*
 * Checks that HandStats.attackWith strikes each Strike's target with one hand's weapon. The amount
 * taken off each target's method_6032 is the weapon's attack damage times the grip multiplier
 * passed last, times the strike's own multiplier. Afterwards the player's stacks, attribute
 * values, the value read by method_36454 and the current-strike state are put back. The
 * constructor puts the sword in the main hand and the axe in the off hand. assertHandsBack checks
 * that arrangement after every attack, including one whose hit throws.
 */
package com.midadex.clean_combos.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.midadex.clean_combos.api.AttackInfo;
import com.midadex.clean_combos.api.CleanCombosApi;
import com.midadex.clean_combos.api.StrikeInfo;
import java.util.List;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

class HandStatsTest {
    private final class_3218 world = new class_3218();
    private final class_3222 player = new class_3222(world, "P", false);
    /** Attack damage 6 and speed 1.6 in the main hand; damage 9 and speed 0.9 as the off-hand. */
    private final class_1799 sword = new class_1799(class_1802.IRON_SWORD);
    private final class_1799 axe = new class_1799(class_1802.IRON_AXE);

    HandStatsTest() {
        player.setStackInHand(true, sword);
        player.setStackInHand(false, axe);
    }

    /**
     * Plans a ComboSlot.FIRST swing with no snap, grounded and not sprinting; the multiplier is
     * the per-strike factor that attackWith multiplies with its grip argument.
     */
    private Strike strike(class_1309 target, float multiplier) {
        AttackInfo attack = AttackInfo.of(player, SwingPlanner.plan(player, ComboSlot.FIRST, 0, false, false));
        return new Strike(target, new StrikeInfo(attack, target, false), multiplier);
    }

    /**
     * assertSame demands the very fixture stacks back, not equal copies; 6 and 1.6 are the sword's
     * main-hand values, so no off-hand modifier may linger.
     */
    private void assertHandsBack() {
        assertSame(sword, player.method_6047());
        assertSame(axe, player.method_6079());
        assertEquals(6.0, player.method_45325(class_5134.field_23721), 1e-9);
        assertEquals(1.6, player.method_45325(class_5134.field_23723), 1e-9);
    }

    @Test
    void gripAndStrikeMultipliersScaleEachStrikeAndTheModifierLeavesAfterEach() {
        class_1642 first = new class_1642(world);
        class_1642 second = new class_1642(world);
        // 6 sword damage × 1.5 grip × 1 = 9 off the first target's 20, and × 0.5 = 4.5 off the
        // second's.
        HandStats.attackWith(player, SwingHand.MAIN, 0, List.of(strike(first, 1), strike(second, 0.5f)), 1.5f);
        assertEquals(20 - 9f, first.method_6032(), 1e-4f);
        assertEquals(20 - 4.5f, second.method_6032(), 1e-4f);
        assertHandsBack();
    }

    @Test
    void theOffHandStrikesThroughASwapThatIsUndoneEvenWhenTheAttackThrows() {
        assertEquals(0.9, HandStats.attackSpeed(player, SwingHand.OFF), 1e-6);
        class_1642 zombie = new class_1642(world);
        HandStats.attackWith(player, SwingHand.OFF, 0, List.of(strike(zombie, 1)), 1);
        assertEquals(20 - 9f, zombie.method_6032(), 1e-4f);
        assertHandsBack();

        // The overriding method_5643 records what the player looks like when attackWith reaches it
        // and then throws, proving the off-hand swap was live during the hit.
        Object[] seen = new Object[4];
        class_1642 boom = new class_1642(world) {
            @Override
            public boolean method_5643(class_1282 source, float amount) {
                seen[0] = CleanCombosApi.currentStrike();
                seen[1] = player.method_36454();
                seen[2] = player.method_6047();
                seen[3] = player.method_45325(class_5134.field_23721);
                throw new IllegalStateException("boom");
            }
        };
        Strike strike = strike(boom, 1);
        player.method_36456(10);
        assertThrows(IllegalStateException.class,
                () -> HandStats.attackWith(player, SwingHand.OFF, 50, List.of(strike), 1.5f));
        assertSame(strike.info(), seen[0]);
        assertEquals(50f, seen[1]);
        assertSame(axe, seen[2]);
        // The axe's 9 × grip 1.5 = 13.5, read from the main hand while the swap is in place.
        assertEquals(13.5, (double) seen[3], 1e-9);
        assertHandsBack();
        // After the throw, the value set to 10 is back in place of the 50 used mid-strike, and the
        // current-strike slot and flag are cleared.
        assertEquals(10f, player.method_36454());
        assertNull(CleanCombosApi.currentStrike());
        assertFalse(HandStats.strikeInProgress);
    }
}
