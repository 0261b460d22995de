/*
 * Checks StrikeResolver.resolve, which gathers victims within the profile's reach and cone with no
 * block in the way. It puts a given primary target first, orders the rest by angle then distance,
 * and stops at maxTargets.
 */
package com.midadex.clean_combos.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class StrikeResolverTest {
    private final class_3218 world = new class_3218();

    /** A zombie {@code distance} blocks from (0.5, 0.5) at yaw {@code yaw} (yaw 0 looks to +z). */
    private class_1642 zombie(double yaw, double distance) {
        class_1642 zombie = new class_1642(world);
        double r = Math.toRadians(yaw);
        // Yaw 0 at distance 2 places the mob at (0.5, 0, 2.5); positive yaw moves it toward −x.
        zombie.method_5808(0.5 - distance * Math.sin(r), 0, 0.5 + distance * Math.cos(r), 0, 0);
        world.spawn(zombie);
        return zombie;
    }

    /** Range 3, cone half-angle 30. */
    private static PlannedSwing swing(int maxTargets) {
        WeaponProfile profile = new WeaponProfile(Moveset.SWING, null, null, null, 3.0, 10.0, 30f, maxTargets, 0, 0, null);
        return new PlannedSwing(ComboSlot.FIRST, Grip.ONE_HANDED, SwingHand.MAIN, class_1799.field_8037, profile, null,
                0, 0, 5, 5, 10, false, false);
    }

    @Test
    void victimsInReachConeAndSightComePrimaryFirstThenByAngleAndDistanceUpToTheCap() {
        class_3222 player = new class_3222(world, "P", false);
        player.method_5808(0.5, 0, 0.5, 0, 0);
        world.spawn(player);
        class_1642 near = zombie(0, 2.0);
        // centre 3.1 away, but its box is within 2.8
        class_1642 behind = zombie(0, 3.1);
        class_1642 side = zombie(25, 2.3);
        // 37 degrees off, inside the 30-degree cone once the box's half-width (8.5 degrees) is credited
        class_1642 edge = zombie(37, 2.0);
        // Rejected: 40 degrees is outside the cone even with the box credit, and 3.5 is past
        // reach.
        zombie(40, 2.0);
        zombie(0, 3.5);
        // At −20 degrees and 2.5 blocks this one is within reach and cone, so only the block at
        // (1,1,1) between it and the player keeps it out.
        zombie(-20, 2.5);
        world.setBlock(new class_2338(1, 1, 1), true);

        // near and behind share angle 0 and sort by distance, ahead of side at 25 and edge at 37.
        assertEquals(List.of(near, behind, side, edge), StrikeResolver.resolve(player, null, swing(10), 0, 0));
        // Naming edge as the primary lifts it to the front, and a cap of 2 leaves only near after
        // it.
        assertEquals(List.of(edge, near), StrikeResolver.resolve(player, edge, swing(2), 0, 0));
    }
}
