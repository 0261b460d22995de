package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.api.StrikeInfo;

import net.minecraft.class_1309;

/**
 * One target's share of a strike: whose it is, the per-strike values
 * behaviours read, and the damage multiplier it lands with.
 */
public record Strike(
		class_1309 target,
		StrikeInfo info,
		float damageMultiplier
) {

}
