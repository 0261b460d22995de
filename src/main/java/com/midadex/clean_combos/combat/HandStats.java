package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.api.CleanCombosApi;
import com.midadex.clean_combos.mixin.LivingEntityAccessor;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Reads state for an arbitrary hand and applies damage as though that hand
 * struck. To strike with the offhand, the hands are swapped, and the swap is
 * kept as narrow as possible: it happens around only the {@code attack} call,
 * and is undone before returning.
 */
public final class HandStats {
	/**
	 * Returned when the entity has no attack-speed attribute at all.
	 */
	private static final double DEFAULT_ATTACK_SPEED = 1.6;
	/** Temporary attack-damage modifier carrying the grip and per-strike multipliers. */
	private static final class_2960 GRIP_DAMAGE_ID = class_2960.method_60655("clean_combos", "grip_damage");

	/** Whether a strike is being applied. */
	public static boolean strikeInProgress;

	private HandStats() {
	}

	public static class_1799 stackFor(class_1309 entity, SwingHand hand) {
		return hand == SwingHand.OFF ? entity.method_6079() : entity.method_6047();
	}

	public static double attackSpeed(class_1309 entity, SwingHand hand) {
		if (!entity.method_6127().method_45331(class_5134.field_23723)) {
			return DEFAULT_ATTACK_SPEED;
		}

		// adjust the attribute by the difference in the attack speed between the main and offhand
		double current = entity.method_45325(class_5134.field_23723);
		// The attribute already includes the main-hand stack's bonus, so it is used as is.
		if (hand != SwingHand.OFF) {
			return Math.max(0.05, current);
		}

		// For the offhand, the main-hand stack's bonus is swapped for the offhand's: 1.6 with −2.4
		// in the main hand and −3.0 in the offhand gives 1.6 + 2.4 − 3.0 = 1.0. The 0.05 floor
		// keeps it positive.
		return Math.max(0.05, current - addedSpeed(entity.method_6047()) + addedSpeed(entity.method_6079()));
	}
	private static double addedSpeed(class_1799 stack) {
		double[] sum = {0};
		// iterate over equipment attribute modifiers to find the attack speed bonus
		stack.method_57354(class_1304.field_6173, (attribute, modifier) -> {
			// Only modifiers with operation field_6328 are summed; other operations are ignored.
			if (attribute.equals(class_5134.field_23723)
					&& modifier.comp_2450() == class_1322.class_1323.field_6328) {
				sum[0] += modifier.comp_2449();
			}
		});
		return sum[0];
	}

	/**
	 * Deals the strikes as though {@code hand} struck, with the attack damage
	 * multiplied by {@code gripMultiplier} and each strike's own
	 * {@code damageMultiplier}.
	 *
	 * <p>Each strike runs inside {@link CleanCombosApi#setCurrentStrike} so
	 * behaviours see their per-strike values from the damage computation.
	 */
	public static void attackWith(class_1657 player, SwingHand hand, float facingYaw, List<Strike> strikes, float gripMultiplier) {
		// The yaw is set to facingYaw only for the attack and is restored in the outer finally,
		// even if a strike throws.
		float savedYaw = player.method_36454();
		player.method_36456(facingYaw);
		Runnable strike = () -> {
			strikeInProgress = true;
			class_1324 damage = player.method_5996(class_5134.field_23721);
			try {
				for (Strike hit : strikes) {
					class_1309 target = hit.target();
					float multiplier = gripMultiplier * hit.damageMultiplier();
					// a neutral multiplier adds no modifier
					boolean scaled = damage != null && Math.abs(multiplier - 1) > 0.0001f;
					if (scaled) {
						// Every strike uses the same id; the finally removes it before the next
						// strike adds it again.
						damage.method_26835(new class_1322(GRIP_DAMAGE_ID, multiplier - 1.0, class_1322.class_1323.field_6331));
					}
					CleanCombosApi.setCurrentStrike(hit.info());
					try {
						// makes the attack read at a full cooldown
						((LivingEntityAccessor) player).clean_combos$setLastAttackedTicks(10000);
						// clears the target's invulnerability ticks so every strike lands
						target.field_6008 = 0;
						player.method_7324(target);
					} finally {
						// Cleared even when the attack throws, so one strike's info never leaks
						// into a later attack.
						CleanCombosApi.setCurrentStrike(null);
						if (scaled) {
							damage.method_6200(GRIP_DAMAGE_ID);
						}
					}
				}
			} finally {
				strikeInProgress = false;
			}
		};
		try {
			if (hand == SwingHand.OFF) {
				// The hands are swapped once around the whole strike list, not per strike.
				runWithHandsSwapped(player, strike);
			} else {
				strike.run();
			}
		} finally {
			player.method_36456(savedYaw);
		}
	}

	/** Whether a critical hit would land right now (the vanilla check, read before it is made). */
	public static boolean wouldCrit(class_1657 player) {
		return player.field_6017 > 0
				&& !player.method_24828()
				&& !player.method_6101()
				&& !player.method_5799()
				&& !player.method_6059(class_1294.field_5919)
				&& !player.method_5765()
				&& !player.method_5624();
	}

	/**
	 * The stacks and their modifiers are swapped together; the finally undoes both, so the
	 * inventory and attributes are back even if the action throws.
	 */
	private static void runWithHandsSwapped(class_1657 player, Runnable action) {
		class_1661 inventory = player.method_31548();
		int slot = inventory.field_7545;
		class_1799 main = inventory.field_7547.get(slot);
		class_1799 off = inventory.field_7544.get(0);

		// each stack's own modifiers, to rebind after swapping
		Multimap<class_6880<class_1320>, class_1322> mainMods = modifiers(main);
		Multimap<class_6880<class_1320>, class_1322> offMods = modifiers(off);

		// the offhand stack's modifiers stand in for the main hand's
		player.method_6127().method_59935(mainMods);
		player.method_6127().method_59932(offMods);

		inventory.field_7547.set(slot, off);
		inventory.field_7544.set(0, main);
		try {
			action.run();
		} finally {
			inventory.field_7547.set(slot, main);
			inventory.field_7544.set(0, off);

			// restore the main hand's own modifiers
			player.method_6127().method_59935(offMods);
			player.method_6127().method_59932(mainMods);
		}
	}

	/**
	 * HashMultimap keeps one copy of an identical attribute and modifier pair.
	 */
	private static Multimap<class_6880<class_1320>, class_1322> modifiers(class_1799 stack) {
		Multimap<class_6880<class_1320>, class_1322> map = HashMultimap.create();
		stack.method_57354(class_1304.field_6173, map::put);
		return map;
	}
}
