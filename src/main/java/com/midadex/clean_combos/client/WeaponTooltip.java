/*
 * Adds one tooltip line naming the moveset detected for a stack, skipping empty stacks and stacks
 * that Movesets does not report as armed.
 */
package com.midadex.clean_combos.client;

import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.Movesets;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

/** Appends the resolved moveset name as an info line under armed weapon items. */
public final class WeaponTooltip {
    private WeaponTooltip() {
    }

    public static void append(class_1799 stack, List<class_2561> lines) {
        if (stack.method_7960()) {
            return;
        }
        if (!Movesets.isArmed(stack)) {
            return;
        }
        Moveset moveset = Movesets.detect(stack);
        // Lowercasing with Locale.ROOT keeps the key independent of the system locale, so the same
        // moveset always maps to the same key.
        lines.add(class_2561.method_43471("clean_combos.tooltip.moveset." + moveset.name().toLowerCase(Locale.ROOT))
                .method_27692(class_124.field_1065));
    }
}
