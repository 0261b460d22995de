package com.midadex.clean_combos.combat;

/** Where a swing is: winding up, on its strike tick, or recovering. */
public enum AttackPhase {
	WINDUP,
	STRIKE,
	RECOVERY
}
