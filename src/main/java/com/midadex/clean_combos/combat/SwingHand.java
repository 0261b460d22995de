package com.midadex.clean_combos.combat;

/** The hand a swing strikes with; BOTH for a two-handed grip. */
public enum SwingHand {
	MAIN,
	OFF,
	BOTH
}
