package com.midadex.clean_combos.api;

import net.minecraft.class_1309;

/** One strike of an attack against one target. */
public record StrikeInfo(AttackInfo attack, class_1309 target, boolean critical) {
}
