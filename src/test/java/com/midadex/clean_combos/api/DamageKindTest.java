/*
 * Checks that DamageKind.of gives HAMMER, SPEAR and CLAW their own kind, even against a moveset
 * that would suggest another.
 */
package com.midadex.clean_combos.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.WeaponType;

import org.junit.jupiter.api.Test;

class DamageKindTest {

    @Test
    void weaponTypeDecidesBeforeTheMoveset() {
        assertEquals(DamageKind.BLUDGEONING, DamageKind.of(WeaponType.HAMMER, Moveset.THRUST));
        assertEquals(DamageKind.PIERCING, DamageKind.of(WeaponType.SPEAR, Moveset.SWING));
        assertEquals(DamageKind.SLASHING, DamageKind.of(WeaponType.CLAW, Moveset.FIST));
        // In these last three rows the asserted kind matches the moveset: thrust pierces, fist
        // bludgeons and chop slashes.
        assertEquals(DamageKind.PIERCING, DamageKind.of(WeaponType.SWORD, Moveset.THRUST));
        assertEquals(DamageKind.BLUDGEONING, DamageKind.of(WeaponType.OTHER, Moveset.FIST));
        assertEquals(DamageKind.SLASHING, DamageKind.of(WeaponType.AXE, Moveset.CHOP));
    }
}
