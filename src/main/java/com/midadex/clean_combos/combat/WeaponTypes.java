/*
 * Resolves an item stack to a WeaponType through ordered checks where the first match wins. An
 * empty stack is FIST, then per-type tags are tried, then two item classes, then id-name hints for
 * melee items, then item classes and vanilla tags, and last the moveset from Movesets.detect.
 * Reordering any of these steps changes which type an item gets.
 */
package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.api.CleanCombosTags;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1810;
import net.minecraft.class_1821;
import net.minecraft.class_1829;
import net.minecraft.class_1835;
import net.minecraft.class_3489;
import net.minecraft.class_7923;
import net.minecraft.class_9362;

/**
 * Resolves an arbitrary weapon item to a {@link WeaponType}. The data-driven
 * {@link CleanCombosTags weapon type tag} wins; otherwise resolution is
 * heuristic, falling back to {@link WeaponType#OTHER} for melee items whose
 * category can't be determined.
 */
public final class WeaponTypes {
	private WeaponTypes() {}

	public static WeaponType of(class_1799 stack) {
		if (stack.method_7960()) return WeaponType.FIST;
		// Tags are tried in enum declaration order, so an item tagged for two types resolves to
		// the earlier constant.
		for (WeaponType type : WeaponType.values()) {
			if (stack.method_31573(CleanCombosTags.weaponType(type))) return type;
		}
		class_1792 item = stack.method_7909();
		if (item instanceof class_1835) return WeaponType.TRIDENT;
		if (item instanceof class_9362) return WeaponType.MACE;
		// Names only count for items that actually deal melee damage.
		boolean melee = Movesets.dealsMeleeDamage(stack);
		if (melee) {
			// Only the path of the registry id is matched, lowercased. For example,
			// "mymod:iron_greatsword" yields "iron_greatsword", which hits the GREATSWORD hint
			// before the SWORD hint is reached.
			String path = class_7923.field_41178.method_10221(item).method_12832().toLowerCase(Locale.ROOT);
			for (Hint hint : NAME_HINTS) {
				for (String word : hint.words()) {
					if (path.contains(word)) return hint.type();
				}
			}
		}
		// These class and tag checks only run when no tag or name hint has matched. A melee item
		// with a hinted name never reaches them.
		if (item instanceof class_1829 || stack.method_31573(class_3489.field_42611)) return WeaponType.SWORD;
		if (item instanceof class_1743 || stack.method_31573(class_3489.field_42612)) return WeaponType.AXE;
		if (item instanceof class_1810 || item instanceof class_1821 || item instanceof class_1794
				|| stack.method_31573(class_3489.field_42614) || stack.method_31573(class_3489.field_42615)
				|| stack.method_31573(class_3489.field_42613)) {
			return WeaponType.TOOL;
		}
		// Otherwise map the detected moveset onto a weapon type.
		Moveset moveset = Movesets.detect(stack);
		// A null moveset gives OTHER for melee items and FIST otherwise.
		if (moveset == null) return melee ? WeaponType.OTHER : WeaponType.FIST;
		return switch (moveset) {
			case FIST -> WeaponType.FIST;
			case THRUST -> WeaponType.SPEAR;
			case CHOP, AERIAL -> WeaponType.AXE;
			case SWING -> WeaponType.OTHER;
		};
	}

	private record Hint(WeaponType type, String... words) {}

	/**
	 * Matching is by substring in list order, so the order carries meaning. TOOL precedes AXE
	 * because "pickaxe" contains "axe", and GREATSWORD precedes SWORD because "greatsword"
	 * contains "sword".
	 */
	private static final List<Hint> NAME_HINTS = List.of(
			new Hint(WeaponType.TOOL, "pickaxe", "shovel", "spade", "hoe", "paxel", "mattock"),
			new Hint(WeaponType.GREATSWORD, "greatsword", "great_sword", "claymore", "zweihander", "flamberge"),
			new Hint(WeaponType.RAPIER, "rapier", "estoc", "epee"),
			new Hint(WeaponType.KATANA, "katana", "odachi", "tachi", "wakizashi"),
			new Hint(WeaponType.DAGGER, "dagger", "knife", "dirk", "stiletto", "tanto", "athame"),
			new Hint(WeaponType.SCYTHE, "scythe", "sickle"),
			new Hint(WeaponType.HALBERD, "halberd", "glaive", "poleaxe", "pole_axe", "bardiche", "guisarme"),
			new Hint(WeaponType.HAMMER, "warhammer", "war_hammer", "hammer", "maul"),
			new Hint(WeaponType.MACE, "mace", "flail", "morningstar", "morning_star", "club", "cudgel"),
			new Hint(WeaponType.TRIDENT, "trident"),
			new Hint(WeaponType.SPEAR, "spear", "lance", "pike", "javelin"),
			new Hint(WeaponType.STAFF, "quarterstaff", "staff"),
			new Hint(WeaponType.CLAW, "claw", "talon", "katar"),
			new Hint(WeaponType.FIST, "fist", "gauntlet", "bracer", "knuckle", "cestus", "caestus",
					"glove", "handwrap", "hand_wrap", "tekko"),
			new Hint(WeaponType.SWORD, "sword", "saber", "sabre", "cutlass", "scimitar", "blade"),
			new Hint(WeaponType.AXE, "axe"));
}
