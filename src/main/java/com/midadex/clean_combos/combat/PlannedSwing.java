package com.midadex.clean_combos.combat;

import net.minecraft.class_1799;

/**
 * Everything about a swing that is known at planning time, before the target
 * exists. The runtime state lives in {@link AttackSession}.
 *
 * @param slot                     the combo slot
 * @param grip                     one- or two-handed
 * @param hand                     the hand that swings
 * @param weapon                   the striking weapon
 * @param profile                  timing, reach, snap ability
 * @param step                     the side to sweep from plus arc and tilt
 * @param snapDistance             how far this swing snaps toward its target
 * @param lungeTicks               ticks spent lunging toward the target
 *                                 (0 = no lunge)
 * @param effectiveWindupTicks     swing windup time
 * @param effectiveRecoveryLockTicks portion of effective recovery time in
 *                                   which input is locked out
 * @param effectiveRecoveryTotalTicks total time after windup
 * @param airborne                 mid-air strike
 * @param running                  whether the attacker was running
 */
public record PlannedSwing(
		ComboSlot slot,
		Grip grip,
		SwingHand hand,
		class_1799 weapon,
		WeaponProfile profile,
		SwingStep step,
		float snapDistance,
		int lungeTicks,
		int effectiveWindupTicks,
		int effectiveRecoveryLockTicks,
		int effectiveRecoveryTotalTicks,
		boolean airborne,
		boolean running
) {
	/** Whether this swing lunged to reach its target. */
	public boolean approached() {
		// Any positive lungeTicks counts, and 0 means no lunge. AttackSession then aims over the
		// acquire range instead of the plain range.
		return this.lungeTicks > 0;
	}
}
