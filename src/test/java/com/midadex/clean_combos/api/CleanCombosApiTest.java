/*
 * Drives ServerCombat directly with this test's player, who holds an iron sword, and a zombie, to
 * check how CleanCombosApi listeners are called. Attacks enter through ServerCombat.onAttackStart,
 * which asks the start listeners. swingOut then ticks the server so the swing's strike reaches the
 * strike listeners, and a strike whose target is cancelled reaches the miss listeners. Registered
 * listeners are never removed, so each one ignores other attackers, and forget drops the player's
 * session after each test.
 */
package com.midadex.clean_combos.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.clean_combos.combat.ComboSlot;
import com.midadex.clean_combos.network.AttackStartC2S;
import com.midadex.clean_combos.server.ServerCombat;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Listeners stay registered for the whole run, so each acts only on this test's own player. */
class CleanCombosApiTest {
    private final MinecraftServer server = new MinecraftServer();
    private final class_3222 player;
    private final class_1642 zombie;

    CleanCombosApiTest() {
        class_3218 world = server.method_30002();
        player = new class_3222(world, "ApiTester", false);
        player.method_5808(0.5, 0, 0.5, 0, 0);
        world.spawn(player);
        player.setStackInHand(true, new class_1799(class_1802.IRON_SWORD));
        zombie = new class_1642(world);
        zombie.method_5808(0.5, 0, 2.5, 180, 0);
        world.spawn(zombie);
    }

    @AfterEach
    void forget() {
        // Drops the session ServerCombat keeps under the player's method_5667 key, so it does not
        // stay in ServerCombat's shared state after the test.
        ServerCombat.forget(player.method_5667());
    }

    private void attack() {
        ServerCombat.onAttackStart(player, new AttackStartC2S(zombie.method_5628(), 0, 0, 0, 0, ComboSlot.FIRST, 0,
                false, false));
    }

    private void swingOut() {
        // Ticks until ServerCombat holds no session for the player; the cap of 60 ticks keeps a
        // session that never ends from looping forever.
        for (int i = 0; i < 60 && ServerCombat.sessionFor(player.method_5667()) != null; i++) {
            ServerCombat.tick(server);
        }
    }

    @Test
    void startListenersAreAskedInOrderUntilTheFirstDenial() {
        class_3222 me = player;
        List<String> asked = new ArrayList<>();
        // A one-element array, so the lambda reads a value the test flips later.
        boolean[] deny = {true};
        CleanCombosApi.onAttackStart(attack -> {
            if (attack.attacker() != me) return true;
            asked.add("first");
            return !deny[0];
        });
        CleanCombosApi.onAttackStart(attack -> {
            if (attack.attacker() == me) asked.add("second");
            return true;
        });
        attack();
        // The first listener denied, so the second was never asked and no attack started.
        assertEquals(List.of("first"), asked);
        assertFalse(CleanCombosApi.isAttacking(player));
        deny[0] = false;
        asked.clear();
        attack();
        // Once the first allows, both are asked in registration order and the attack starts.
        assertEquals(List.of("first", "second"), asked);
        assertTrue(CleanCombosApi.isAttacking(player));
    }

    @Test
    void strikeListenersShareOneModifierAndAStrikeWithEveryTargetCancelledIsAMiss() {
        class_3222 me = player;
        float[] seen = new float[1];
        List<AttackInfo> missed = new ArrayList<>();
        CleanCombosApi.onStrike((strike, modifier) -> {
            if (strike.attack().attacker() == me) modifier.multiplyDamage(2);
        });
        CleanCombosApi.onStrike((strike, modifier) -> {
            if (strike.attack().attacker() != me) return;
            seen[0] = modifier.damageMultiplier();
            modifier.multiplyDamage(3);
            modifier.cancel();
        });
        CleanCombosApi.onMiss(attack -> {
            if (attack.attacker() == me) missed.add(attack);
        });
        attack();
        swingOut();
        // Both strike listeners get one modifier, so the second sees the first's doubling, 2.
        assertEquals(2f, seen[0]);
        assertEquals(1, missed.size());
        // Cancelling the only target turned the strike into exactly one miss, and the zombie's
        // method_6032 stays at 20.
        assertEquals(20f, zombie.method_6032());

        StrikeModifier modifier = CleanCombosApi.fireStrike(new StrikeInfo(missed.get(0), zombie, false));
        // Firing directly returns that shared modifier: 2 times 3 gives 6, and the cancel sticks.
        assertEquals(6f, modifier.damageMultiplier());
        assertTrue(modifier.isCancelled());
        CleanCombosApi.fireStrike(new StrikeInfo(missed.get(0), zombie, false));
        // Each fireStrike starts from a fresh modifier, so the second listener again sees 2, not
        // 6.
        assertEquals(2f, seen[0]);

        // a weapon swapped mid-swing whiffs without a miss
        attack();
        player.setStackInHand(true, new class_1799(class_1802.IRON_AXE));
        swingOut();
        assertEquals(1, missed.size());
    }
}
