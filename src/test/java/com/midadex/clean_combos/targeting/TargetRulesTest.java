/*
 * Tests TargetRules on unspawned entities, checking which are strikeable or hostile candidates,
 * then distanceToBox, yawOf and pitchOf on fixed vectors.
 */
package com.midadex.clean_combos.targeting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1642;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6025;
import org.junit.jupiter.api.Test;

class TargetRulesTest {
    /**
     * A living entity whose only addition is returning the owner UUID it was given, possibly null,
     * from method_6139.
     */
    private static final class Pet extends class_1309 implements class_6025 {
        private final UUID owner;

        Pet(class_1937 world, UUID owner) {
            super(world, "wolf", 0.6f, 0.85f);
            this.owner = owner;
        }

        @Override
        public UUID method_6139() {
            return owner;
        }
    }

    @Test
    void strikeableLeavesOutSelfTheDeadSpectatorsMarkersAndOwnPets() {
        class_3218 world = new class_3218();
        class_3222 player = new class_3222(world, "P", false);
        class_1642 zombie = new class_1642(world);
        assertTrue(TargetRules.isStrikeable(player, zombie));
        assertTrue(TargetRules.isHostileCandidate(player, zombie));
        assertFalse(TargetRules.isStrikeable(player, player));
        // A plain class_1297 is refused, unlike the class_1309-based Pet below.
        assertFalse(TargetRules.isStrikeable(player, new class_1297(world, "arrow", 0.5f, 0.5f)));
        class_1531 stand = new class_1531(world);
        // The stand is strikeable but not a hostile candidate.
        assertTrue(TargetRules.isStrikeable(player, stand));
        assertFalse(TargetRules.isHostileCandidate(player, stand));
        stand.setMarker(true);
        assertFalse(TargetRules.isStrikeable(player, stand));
        class_3222 spectator = new class_3222(world, "S", false);
        spectator.setSpectator(true);
        assertFalse(TargetRules.isStrikeable(player, spectator));
        zombie.setHealth(0);
        assertFalse(TargetRules.isStrikeable(player, zombie));
        // Only a pet owned by this player is excluded; another owner's pet and an ownerless one
        // stay strikeable.
        assertFalse(TargetRules.isStrikeable(player, new Pet(world, player.method_5667())));
        assertTrue(TargetRules.isStrikeable(player, new Pet(world, UUID.randomUUID())));
        assertTrue(TargetRules.isStrikeable(player, new Pet(world, null)));
    }

    @Test
    void boxDistanceAndAngles() {
        class_238 box = new class_238(2, -1, -1, 3, 1, 1);
        // The box spans x 2 to 3, y and z -1 to 1, so from the origin the nearest point is (2, 0,
        // 0), 2 away.
        assertEquals(2.0, TargetRules.distanceToBox(new class_243(0, 0, 0), box), 1e-9);
        assertEquals(0.0, TargetRules.distanceToBox(new class_243(2.5, 0.5, 0), box), 1e-9);
        // From (-1, 5, 0) the gaps are 3 on x and 4 on y, giving 5, not their sum 7.
        assertEquals(5.0, TargetRules.distanceToBox(new class_243(-1, 5, 0), box), 1e-9);
        assertEquals(0f, TargetRules.yawOf(0, 1), 1e-4f);
        assertEquals(-90f, TargetRules.yawOf(1, 0), 1e-4f);
        // An upward vector gives negative pitch: (0, 1, 1) rises at 45 degrees and yields -45.
        assertEquals(-45f, TargetRules.pitchOf(new class_243(0, 1, 1)), 1e-4f);
        assertEquals(45f, TargetRules.pitchOf(new class_243(0, -1, 1)), 1e-4f);
    }
}
