package com.midadex.clean_combos.combat;

/** The two swings of a combo chain. */
public enum ComboSlot {
	FIRST,
	SECOND
}
