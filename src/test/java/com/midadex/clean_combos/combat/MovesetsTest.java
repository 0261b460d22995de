/*
 * Checks how Movesets.detect picks a moveset for a stack, or null for items that keep plain
 * attacks, and how Movesets.isArmed treats fist results. The choice draws on the item's class,
 * moveset tags, common tags, name hints and server overrides. Tags and config are global state, so
 * each test binds what it needs and undoes it in finally blocks.
 */
package com.midadex.clean_combos.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.clean_combos.api.CleanCombosTags;
import com.midadex.clean_combos.config.CleanCombosConfig;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

class MovesetsTest {
    /** A custom item; damage 1 adds no melee damage. */
    private static class_1792 item(String path, double damage) {
        return class_1802.register("cctest:" + path, damage, 4.0);
    }

    private static Moveset detect(class_1792 item) {
        return Movesets.detect(new class_1799(item));
    }

    private static class_6862<class_1792> tag(String namespace, String path) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60655(namespace, path));
    }

    @Test
    void classesTagsAndNameHintsResolveInOrder() {
        // An empty stack fists but does not count as armed; the vanilla mace and stick give null.
        assertEquals(Moveset.FIST, Movesets.detect(class_1799.field_8037));
        assertFalse(Movesets.isArmed(class_1799.field_8037));
        assertEquals(Moveset.THRUST, detect(class_1802.TRIDENT));
        assertEquals(Moveset.CHOP, detect(class_1802.IRON_AXE));
        assertEquals(Moveset.SWING, detect(class_1802.IRON_SWORD));
        assertNull(detect(class_1802.MACE));
        assertNull(detect(class_1802.STICK));
        assertEquals(Moveset.CHOP, detect(item("iron_mace", 1)));
        // A name holding both mace and spear resolves to THRUST.
        assertEquals(Moveset.THRUST, detect(item("mace_spear", 1)));
        // At damage 1 the glove hint does not apply (iron_glove at 5 fists, cloth_glove at 1 gives
        // null), though the mace and spear hints above apply at 1.
        assertEquals(Moveset.FIST, detect(item("iron_glove", 5)));
        assertNull(detect(item("cloth_glove", 1)));

        class_1792 rod = item("plain_rod", 5);
        class_1792 bare = item("bare_pole", 1);
        class_6862<class_1792> swing = CleanCombosTags.moveset(Moveset.SWING);
        class_6862<class_1792> chop = CleanCombosTags.moveset(Moveset.CHOP);
        class_6862<class_1792> fist = CleanCombosTags.moveset(Moveset.FIST);
        class_6862<class_1792> spears = tag("c", "spears");
        // Tag precedence, one binding at a time: a chop tag beats the SWING default, an added
        // swing tag beats the chop tag, and VANILLA_ATTACK beats both with null.
        try {
            assertEquals(Moveset.SWING, detect(rod));
            class_6862.bind(chop, rod);
            assertEquals(Moveset.CHOP, detect(rod));
            class_6862.bind(swing, rod);
            assertEquals(Moveset.SWING, detect(rod));
            class_6862.bind(CleanCombosTags.VANILLA_ATTACK, rod);
            assertNull(detect(rod));
            // On bare (damage 1, no hint) the c:spears tag yields THRUST, and the fist moveset tag
            // yields FIST, which isArmed still rejects.
            class_6862.bind(spears, bare);
            assertEquals(Moveset.THRUST, detect(bare));
            class_6862.unbind(spears, bare);
            class_6862.bind(fist, bare);
            assertEquals(Moveset.FIST, detect(bare));
            assertFalse(Movesets.isArmed(new class_1799(bare)));
        } finally {
            // Every binding is undone whether or not an assertion failed, so later tests start
            // without these tags.
            class_6862.unbind(chop, rod);
            class_6862.unbind(swing, rod);
            class_6862.unbind(CleanCombosTags.VANILLA_ATTACK, rod);
            class_6862.unbind(spears, bare);
            class_6862.unbind(fist, bare);
        }
    }

    @Test
    void configOverridesWinInOrderAndBadEntriesAreDroppedAlone() {
        class_1792 rod = item("plain_rod", 5);
        class_1792 blade = item("long_blade", 5);
        class_1792 glove = item("iron_glove", 5);
        class_6862<class_1792> heavy = tag("cctest", "heavy");
        class_6862<class_1792> swing = CleanCombosTags.moveset(Moveset.SWING);
        class_6862.bind(heavy, rod);
        class_6862.bind(swing, rod);
        try {
            // Of the five entries, the unknown value bogus and the malformed id Bad Key are
            // dropped on their own while the rest apply; the tag entry's value is trimmed and
            // matched without regard to case.
            CleanCombosConfig.applyServerJson("{\"movesetOverrides\": {\"cctest:iron_glove\": \"bogus\","
                    + " \"cctest:Bad Key\": \"thrust\", \"#cctest:heavy\": \" Chop \","
                    + " \"cctest:plain_rod\": \"thrust\", \"cctest:long_blade\": \"VANILLA\"}}");
            // rod matches both the #cctest:heavy entry and its own id entry, and comes out CHOP
            // despite its swing tag; VANILLA gives blade null.
            assertEquals(Moveset.CHOP, detect(rod));
            assertNull(detect(blade));
            // The dropped bogus entry leaves the glove to its name hint.
            assertEquals(Moveset.FIST, detect(glove));
            // Once cleared, rod falls back to its swing tag and blade to the SWING default.
            CleanCombosConfig.clearServerValues();
            assertEquals(Moveset.SWING, detect(rod));
            assertEquals(Moveset.SWING, detect(blade));
        } finally {
            CleanCombosConfig.clearServerValues();
            class_6862.unbind(heavy, rod);
            class_6862.unbind(swing, rod);
        }
    }
}
