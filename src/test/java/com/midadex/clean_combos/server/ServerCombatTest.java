/*
 * Drives ServerCombat.onAttackStart and reads the result through sessionFor, where null means a
 * refused request and a session's slot, target, facingYaw and snapDistance show what was accepted
 * or limited. player() replaces the server and world fields on each call, so spawns, blocks and
 * ticks go to the latest player's world. Each case that starts a session ends with forget,
 * clearing it before the next request.
 */
package com.midadex.clean_combos.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.ComboSlot;
import com.midadex.clean_combos.network.AttackStartC2S;

import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** The server's checks on a client's attack request. */
class ServerCombatTest {
    private MinecraftServer server;
    private class_3218 world;

    /** Each player has a world of its own, so no swing is broadcast to another. */
    private class_3222 player() {
        server = new MinecraftServer();
        world = server.method_30002();
        class_3222 player = new class_3222(world, "p", false);
        // Puts the player at the origin with zero yaw and pitch, the point and facing that the
        // reach, sight and look checks are measured from.
        player.method_5808(0, 0, 0, 0, 0);
        world.spawn(player);
        player.setStackInHand(true, new class_1799(class_1802.IRON_SWORD));
        return player;
    }

    /**
     * Only target, look yaw, slot, snap and airborne vary; the other two floats are zero and the
     * last flag is false.
     */
    private static AttackStartC2S request(int target, float lookYaw, ComboSlot slot, float snap, boolean airborne) {
        return new AttackStartC2S(target, 0, 0, lookYaw, 0, slot, snap, airborne, false);
    }

    @Test
    void refusesDeadSpectatingAndLockedPlayers() {
        class_3222 dead = player();
        dead.setHealth(0);
        ServerCombat.onAttackStart(dead, request(-1, 0, ComboSlot.FIRST, 0, false));
        assertNull(ServerCombat.sessionFor(dead.method_5667()));
        class_3222 spectator = player();
        spectator.setSpectator(true);
        ServerCombat.onAttackStart(spectator, request(-1, 0, ComboSlot.FIRST, 0, false));
        assertNull(ServerCombat.sessionFor(spectator.method_5667()));
        // A second identical request while the first session is running must keep that session
        // rather than replace it.
        class_3222 player = player();
        ServerCombat.onAttackStart(player, request(-1, 0, ComboSlot.FIRST, 0, false));
        AttackSession first = ServerCombat.sessionFor(player.method_5667());
        ServerCombat.onAttackStart(player, request(-1, 0, ComboSlot.FIRST, 0, false));
        assertSame(first, ServerCombat.sessionFor(player.method_5667()));
        ServerCombat.forget(player.method_5667());
    }

    @Test
    void secondSlotNeedsAnOpenChainAndAirborneSwingsStayFirst() {
        class_3222 player = player();
        // SECOND with no earlier swing is accepted but starts as FIRST.
        ServerCombat.onAttackStart(player, request(-1, 0, ComboSlot.SECOND, 0, false));
        assertEquals(ComboSlot.FIRST, ServerCombat.sessionFor(player.method_5667()).swing().slot());
        // World time is advanced before each of 26 combat ticks.
        for (int i = 0; i < 26; i++) {
            world.tickTime();
            ServerCombat.tick(server);
        }
        // Even after those ticks an airborne SECOND request still yields FIRST.
        ServerCombat.onAttackStart(player, request(-1, 0, ComboSlot.SECOND, 0, true));
        assertEquals(ComboSlot.FIRST, ServerCombat.sessionFor(player.method_5667()).swing().slot());
        ServerCombat.forget(player.method_5667());
    }

    @Test
    void targetNeedsReachAndSightAndTheLookAndSnapAreClamped() {
        class_3222 player = player();
        class_1642 near = new class_1642(world);
        near.method_5808(0, 0, 3, 0, 0);
        world.spawn(near);
        ServerCombat.onAttackStart(player, request(near.method_5628(), 0, ComboSlot.FIRST, 0, false));
        assertSame(near, ServerCombat.sessionFor(player.method_5667()).target());
        ServerCombat.forget(player.method_5667());

        class_1642 far = new class_1642(world);
        far.method_5808(0, 0, 6, 0, 0);
        world.spawn(far);
        ServerCombat.onAttackStart(player, request(far.method_5628(), 0, ComboSlot.FIRST, 0, false));
        // A zombie 6 blocks away is out of reach; the request still starts a session, only with no
        // target.
        assertNull(ServerCombat.sessionFor(player.method_5667()).target());
        ServerCombat.forget(player.method_5667());

        // A block at (0, 1, 1) sits between the player and the near zombie, so sight fails and the
        // same target is refused.
        world.setBlock(new class_2338(0, 1, 1), true);
        ServerCombat.onAttackStart(player, request(near.method_5628(), 0, ComboSlot.FIRST, 0, false));
        assertNull(ServerCombat.sessionFor(player.method_5667()).target());
        // Removing the block again keeps it from affecting the look and snap cases that follow.
        world.setBlock(new class_2338(0, 1, 1), false);
        ServerCombat.forget(player.method_5667());

        // A look 50 degrees off the player's own yaw is replaced by that yaw, so no turn is measured.
        ServerCombat.onAttackStart(player, request(-1, 50, ComboSlot.FIRST, 0, false));
        ServerCombat.tick(server);
        assertEquals(0f, ServerCombat.sessionFor(player.method_5667()).facingYaw(), 1e-4);
        ServerCombat.forget(player.method_5667());

        // A sprinting thrust (range 4.5) snapping toward the far zombie: measured 5.7 - 4.5 * 0.6 = 3.0, so 9 is
        // clamped to 4.0.
        ServerCombat.onAttackStart(player, new AttackStartC2S(far.method_5628(), 0, 0, 0, 0, ComboSlot.FIRST, 9, false, true));
        assertEquals(4.0f, ServerCombat.sessionFor(player.method_5667()).swing().snapDistance(), 1e-3);
        ServerCombat.forget(player.method_5667());
    }
}
