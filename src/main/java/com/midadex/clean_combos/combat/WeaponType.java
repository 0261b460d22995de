package com.midadex.clean_combos.combat;

import java.util.Locale;

/**
 * The kind of weapon an item is, as {@link WeaponTypes} resolves it. Declaration order is the
 * order weapon type tags are tried in.
 */
public enum WeaponType {
	FIST,
	SWORD,
	AXE,
	TOOL,
	GREATSWORD,
	RAPIER,
	KATANA,
	DAGGER,
	SCYTHE,
	HALBERD,
	HAMMER,
	MACE,
	TRIDENT,
	SPEAR,
	STAFF,
	CLAW,
	OTHER;

	/** The lower-case name, as used in tag paths and message keys. */
	public String id() {
		return this.name().toLowerCase(Locale.ROOT);
	}

	public String translationKey() {
		return "clean_combos.weapon_type." + this.id();
	}
}
