/*
 * Bundles everything listeners need to know about one attack, built from a planned swing. of
 * derives the weapon type from the swing's weapon stack and the moveset from the swing's profile.
 * It computes the damage kind from those two and copies grip, hand, combo slot and the airborne
 * and running flags. jumpAttack is filled from the swing's airborne flag.
 */
package com.midadex.clean_combos.api;

import com.midadex.clean_combos.combat.ComboSlot;
import com.midadex.clean_combos.combat.Grip;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.SwingHand;
import com.midadex.clean_combos.combat.WeaponType;
import com.midadex.clean_combos.combat.WeaponTypes;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

/** A snapshot of one attack: who makes it, with what, and how. */
public record AttackInfo(
        class_1309 attacker,
        class_1799 weapon,
        WeaponType weaponType,
        Moveset moveset,
        DamageKind kind,
        Grip grip,
        SwingHand hand,
        ComboSlot slot,
        boolean jumpAttack,
        boolean running
) {
    /**
     * The weapon type is worked out from the stack again rather than taken from the swing, so it
     * follows the same WeaponTypes lookup as the public weaponType query.
     */
    public static AttackInfo of(class_1309 attacker, PlannedSwing swing) {
        WeaponType weaponType = WeaponTypes.of(swing.weapon());
        Moveset moveset = swing.profile().moveset();
        return new AttackInfo(attacker, swing.weapon(), weaponType, moveset, DamageKind.of(weaponType, moveset),
                swing.grip(), swing.hand(), swing.slot(), swing.airborne(), swing.running());
    }
}
