/*
 * Checks WeaponTypes.of, which names a WeaponType for a stack. It looks at weapon-type tags first,
 * then item classes, then melee name hints on items with melee damage, and finally the moveset.
 * Tag bindings are global and are undone in the finally block.
 */
package com.midadex.clean_combos.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.clean_combos.api.CleanCombosTags;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3489;
import net.minecraft.class_6862;
import org.junit.jupiter.api.Test;

class WeaponTypesTest {
    /** A custom item; damage 1 adds no melee damage. */
    private static class_1792 item(String path, double damage) {
        return class_1802.register("cctest:" + path, damage, 4.0);
    }

    private static WeaponType of(class_1792 item) {
        return WeaponTypes.of(new class_1799(item));
    }

    @Test
    void tagsThenClassesThenMeleeNameHintsThenTheMoveset() {
        assertEquals(WeaponType.FIST, WeaponTypes.of(class_1799.field_8037));
        assertEquals(WeaponType.TRIDENT, of(class_1802.TRIDENT));
        assertEquals(WeaponType.MACE, of(class_1802.MACE));
        assertEquals(WeaponType.SWORD, of(class_1802.IRON_SWORD));
        assertEquals(WeaponType.AXE, of(class_1802.IRON_AXE));
        assertEquals(WeaponType.TOOL, of(class_1802.IRON_PICKAXE));
        // A custom pickaxe name reads as TOOL, greatsword as GREATSWORD, poleaxe as HALBERD, and
        // an unhinted name as OTHER.
        assertEquals(WeaponType.TOOL, of(item("war_pickaxe", 5)));
        assertEquals(WeaponType.GREATSWORD, of(item("iron_greatsword", 5)));
        assertEquals(WeaponType.HALBERD, of(item("iron_poleaxe", 5)));
        assertEquals(WeaponType.OTHER, of(item("plain_rod", 5)));
        // without melee damage the names are skipped and the moveset decides
        assertEquals(WeaponType.FIST, of(item("dagger_charm", 1)));
        // At damage 1 the spear and mace hints still set the moveset, which maps to SPEAR and AXE.
        assertEquals(WeaponType.SPEAR, of(item("spear_charm", 1)));
        assertEquals(WeaponType.AXE, of(item("mace_charm", 1)));

        class_1792 rod = item("plain_rod", 5);
        class_1792 blunt = item("blunt_rod", 1);
        class_6862<class_1792> dagger = CleanCombosTags.weaponType(WeaponType.DAGGER);
        class_6862<class_1792> katana = CleanCombosTags.weaponType(WeaponType.KATANA);
        class_6862<class_1792> spear = CleanCombosTags.weaponType(WeaponType.SPEAR);
        try {
            class_6862.bind(dagger, rod);
            assertEquals(WeaponType.DAGGER, of(rod));
            class_6862.bind(katana, rod);
            // With both dagger and katana tags bound, KATANA wins.
            assertEquals(WeaponType.KATANA, of(rod));
            class_6862.bind(spear, class_1802.TRIDENT);
            // A spear tag outranks the trident's own class.
            assertEquals(WeaponType.SPEAR, of(class_1802.TRIDENT));
            class_6862.bind(class_3489.field_42611, blunt);
            // Binding class_3489.field_42611 makes blunt a SWORD even though it has no melee
            // damage.
            assertEquals(WeaponType.SWORD, of(blunt));
        } finally {
            class_6862.unbind(dagger, rod);
            class_6862.unbind(katana, rod);
            class_6862.unbind(spear, class_1802.TRIDENT);
            class_6862.unbind(class_3489.field_42611, blunt);
        }
    }
}
