package com.midadex.clean_combos.api;

import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.WeaponType;

/** The kind of damage an attack deals. */
public enum DamageKind {
    SLASHING,
    PIERCING,
    BLUDGEONING;

    /**
     * Blunt weapons and fists bludgeon, spears, tridents and rapiers pierce, claws slash; any
     * other weapon pierces on a thrust, bludgeons with a fist moveset and slashes otherwise.
     */
    public static DamageKind of(WeaponType type, Moveset moveset) {
        return switch (type) {
            case FIST, HAMMER, MACE, STAFF -> BLUDGEONING;
            case SPEAR, TRIDENT, RAPIER -> PIERCING;
            case CLAW -> SLASHING;
            default -> moveset == Moveset.THRUST ? PIERCING
                    : moveset.isFist() ? BLUDGEONING : SLASHING;
        };
    }
}
