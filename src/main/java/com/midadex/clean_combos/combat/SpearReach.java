package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.config.CleanCombosConfig;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_5134;

/**
 * Applies the thrust's reach as an attack-range attribute bonus while the
 * player holds a thrust-moveset weapon, and drops it once that weapon leaves
 * the main hand. The amount is
 * {@link com.midadex.clean_combos.config.CleanCombosConfig#spearReachBonus}.
 */
public final class SpearReach {
	private static final class_2960 MODIFIER_ID = class_2960.method_60655("clean_combos", "spear_reach");

	private SpearReach() {
	}

	public static void tick(class_1657 player) {
		class_1324 range = player.method_5996(class_5134.field_47759);
		// Entities without the attack-range attribute get no bonus.
		if (range == null) {
			return;
		}

		// Only the main-hand stack counts; a thrust weapon in the offhand grants nothing.
		double wanted = bonusFor(Movesets.detect(player.method_6047()));
		class_1322 current = range.method_6199(MODIFIER_ID);
		if (wanted > 0) {
			// rebind after a config retune, so the value tracks live
			if (current == null || current.comp_2449() != wanted) {
				// The old modifier is removed before re-adding, so at most one modifier with this
				// id is ever on.
				range.method_6200(MODIFIER_ID);
				range.method_26835(new class_1322(
						MODIFIER_ID, wanted, class_1322.class_1323.field_6328));
			}
		} else if (current != null) {
			range.method_6200(MODIFIER_ID);
		}
	}

	/**
	 * The bonus attack range a weapon of the given moveset grants its holder
	 * (zero off a thrust).
	 */
	public static double bonusFor(Moveset moveset) {
		return moveset == Moveset.THRUST ? CleanCombosConfig.get().spearReachBonus : 0;
	}

	/**
	 * The attack-range bonus this mod currently holds on an entity, or 0 with
	 * no modifier on.
	 */
	public static double appliedBonus(class_1309 entity) {
		class_1324 range = entity.method_5996(class_5134.field_47759);
		class_1322 current = range != null ? range.method_6199(MODIFIER_ID) : null;
		// No attribute and no modifier both read as 0.
		return current != null ? current.comp_2449() : 0;
	}
}
