package com.midadex.clean_combos.api;

import com.midadex.clean_combos.CleanCombos;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.WeaponType;

import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/** Item tags for weapon types, movesets and vanilla attacks. */
public final class CleanCombosTags {
    public static final class_6862<class_1792> VANILLA_ATTACK =
            tag("vanilla_attack");

    private CleanCombosTags() {
    }

    /** The {@code weapon_type/<id>} tag for a weapon type. */
    public static class_6862<class_1792> weaponType(WeaponType type) {
        // Gives clean_combos:weapon_type/<id>.
        return tag("weapon_type/" + type.id());
    }

    /** The {@code moveset/<name>} tag for a moveset. */
    public static class_6862<class_1792> moveset(Moveset moveset) {
        // Locale.ROOT keeps the lowercase path the same under any default locale; a moveset named
        // FOO gives moveset/foo.
        return tag("moveset/" + moveset.name().toLowerCase(Locale.ROOT));
    }

    private static class_6862<class_1792> tag(String path) {
        // Every tag is in the mod's own namespace.
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60655(CleanCombos.MOD_ID, path));
    }
}
