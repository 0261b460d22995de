package com.midadex.clean_combos.combat;

/** The side a swing starts from. */
public enum SwingSide {
	LEFT,
	RIGHT
}
