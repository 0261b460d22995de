package com.midadex.clean_combos.combat;

import java.util.Locale;

/** How a weapon attacks. Each moveset has a {@link Movesets} profile and a pose family. */
public enum Moveset {
	SWING(PoseFamily.HORIZONTAL, true),
	CHOP(PoseFamily.OVERHEAD, false),
	THRUST(PoseFamily.THRUST, true),
	AERIAL(PoseFamily.OVERHEAD, false),
	/** Punches are short jabs, so they extend like a thrust rather than sweep. */
	FIST(PoseFamily.THRUST, false);

	/** The shape the blade and arms follow through the swing. */
	public final PoseFamily poseFamily;
	private final boolean twoHandsWhenFree;

	Moveset(PoseFamily poseFamily, boolean twoHandsWhenFree) {
		this.poseFamily = poseFamily;
		this.twoHandsWhenFree = twoHandsWhenFree;
	}

	public boolean isFist() {
		return this == FIST;
	}

	/**
	 * Whether the weapon is gripped with both hands when the off hand is empty. Only swing and
	 * thrust weapons are; their clips have two-handed authorings.
	 */
	public boolean twoHandsWhenFree() {
		return this.twoHandsWhenFree;
	}

	/**
	 * The moveset named by a config value, ignoring case and surrounding spaces.
	 *
	 * @throws IllegalArgumentException when no moveset has that name
	 */
	public static Moveset parse(String name) {
		return valueOf(name.trim().toUpperCase(Locale.ROOT));
	}

	/** Sweeping families move the blade along an arc; a thrust extends it instead. */
	public enum PoseFamily {
		HORIZONTAL,
		OVERHEAD,
		THRUST
	}
}
