package com.midadex.clean_combos.combat;

/** How the wielder holds their weapons. */
public enum Grip {
	ONE_HANDED,
	TWO_HANDED,
	DUAL_WIELD
}
