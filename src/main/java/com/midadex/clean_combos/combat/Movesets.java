package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.CleanCombos;
import com.midadex.clean_combos.api.CleanCombosTags;
import com.midadex.clean_combos.config.CleanCombosConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9362;

import org.jetbrains.annotations.Nullable;

/**
 * The moveset registry: the {@link Moveset} → {@link WeaponProfile} table,
 * item detection, and the config overrides.
 */
public final class Movesets {
	/** Extra reach a snapping swing gets on top of its range. */
	private static final double SNAP_EXTRA_RANGE = 7.0;

	/** Fallback reach for an entity with no attack-range attribute. */
	private static final double DEFAULT_REACH = 3.0;

	/** Name fragments that mark a weapon as a thrusting polearm. */
	private static final String[] THRUST_NAME_HINTS = {"spear", "lance", "pike", "javelin"};
	/**
	 * Singular and plural tag paths are both checked.
	 */
	private static final List<class_6862<class_1792>> THRUST_TAGS = List.of(
			tag("c", "tools/spear"),
			tag("c", "tools/spears"),
			tag("c", "spears"));

	/** Name fragments that mark a blunt overhead weapon. */
	private static final String[] CHOP_NAME_HINTS = {"mace"};

	/** Items always left to vanilla's own attack. */
	private static final Set<class_2960> VANILLA_HANDLED = Set.of(
			class_2960.method_60656("mace"));

	/** Tags for chopping weapons: axes and maces. */
	private static final List<class_6862<class_1792>> CHOP_TAGS = List.of(
			class_3489.field_42612,
			tag("c", "tools/axe"),
			tag("c", "tools/axes"),
			tag("c", "tools/mace"),
			tag("c", "tools/maces"));

	/**
	 * Name fragments that mark an unarmed strike: claws, punching weapons,
	 * and hand-worn wrappings. Only consulted for items that deal melee
	 * damage.
	 */
	private static final String[] FIST_NAME_HINTS = {
			"claw", "fist", "gauntlet", "bracer", "knuckle",
			"cestus", "caestus", "katar", "glove", "handwrap",
			"hand_wrap", "talon", "tekko"};

	/** The values that describe a moveset; its profile derives from them. */
	private record Spec(
			SwingStep first,
			SwingStep second,
			MovesetTiming timing,
			/** Reach added to the range on top of the attack-range attribute and the global bonus. */
			double reachBonus,
			float coneHalfAngleDeg,
			int maxTargets,
			/** Penalty ticks for a swing that approaches its target. */
			int approachPenaltyTicks,
			/** Grace ticks for chaining into the next swing. */
			int chainGraceTicks,
			/** How the swing tracks its target. */
			TrackingBudget tracking
	) {

	}

	/**
	 * Every Moveset needs an entry here; profile() dereferences the spec without a null check. The
	 * Spec fields are step(side, start, end, tilt), the timing, reach bonus, cone half-angle, max
	 * targets, approach penalty, chain grace and tracking.
	 */
	private static final Map<Moveset, Spec> SPECS = new EnumMap<>(Moveset.class);

	/** The movesets that external mods can assign through tags; aerial has none. */
	private static final List<Moveset> TAGGABLE = List.of(
			Moveset.SWING, Moveset.CHOP, Moveset.THRUST, Moveset.FIST);

	static {
		// @formatter:off
		SPECS.put(Moveset.SWING, new Spec(
				step(SwingSide.LEFT, 35, -30, 8),
				step(SwingSide.RIGHT, 35, -30, 8),
				new MovesetTiming(0.24f, 0.68f, 0.5f, 5.0f),
				0, 11.0f, 2, 4, 8, new TrackingBudget(30, 9, 1.5f)));
		SPECS.put(Moveset.CHOP, new Spec(
				step(SwingSide.LEFT, 150, -50, 20),
				step(SwingSide.RIGHT, 140, -50, 20),
				new MovesetTiming(0.23f, 0.69f, 0.5f, 6.0f),
				0, 18.0f, 2, 5, 8, new TrackingBudget(26, 8, 1.5f)));
		// Both thrust steps start from the LEFT, so consecutive thrusts never alternate sides.
		SPECS.put(Moveset.THRUST, new Spec(
				step(SwingSide.LEFT, 8, -4, 0),
				step(SwingSide.LEFT, 8, -4, 0),
				new MovesetTiming(0.25f, 0.70f, 0.5f, 5.0f),
				0, 12.0f, 2, 4, 8, new TrackingBudget(22, 9, 1.5f)));
		SPECS.put(Moveset.AERIAL, new Spec(
				step(SwingSide.LEFT, 165, -75, 8),
				step(SwingSide.RIGHT, 165, -75, 8),
				new MovesetTiming(0.23f, 0.69f, 0.5f, 6.0f),
				0, 20.0f, 2, 5, 8, new TrackingBudget(26, 8, 1.5f)));
		// The −0.5 reach bonus shortens fist range by half a block, and fists hit only one target.
		SPECS.put(Moveset.FIST, new Spec(
				step(SwingSide.LEFT, 10, -5, 0),
				step(SwingSide.RIGHT, 10, -5, 0),
				new MovesetTiming(0.14f, 0.62f, 0.5f, 6.0f),
				-0.5, 20.0f, 1, 3, 7, new TrackingBudget(30, 12, 1.5f)));
		// @formatter:on
	}

	private Movesets() {
	}

	/**
	 * Resolves a moveset to a concrete profile for one wielder: its range
	 * from the attack-range attribute plus the configured bonuses.
	 */
	public static WeaponProfile profile(Moveset moveset, class_1309 wielder) {
		return profile(moveset, wielder, moveset);
	}

	/**
	 * As {@link #profile(Moveset, class_1309)}, but with the spear reach bonus
	 * taken from {@code reachFrom} rather than from the moveset itself.
	 */
	public static WeaponProfile profile(Moveset moveset, class_1309 wielder, Moveset reachFrom) {
		Spec spec = SPECS.get(moveset);
		// without the attribute, fall back to a default reach
		double reach = wielder.method_6127().method_45331(class_5134.field_47759)
				// the spear bonus held on the attribute is taken out and added
				// back below through reachFrom
				? wielder.method_45325(class_5134.field_47759)
						- SpearReach.appliedBonus(wielder)
				: DEFAULT_REACH;
		CleanCombosConfig config = CleanCombosConfig.get();
		// The spear bonus on the attribute is swapped for reachFrom's. With an attribute of 4.0
		// carrying 1.0 of spear bonus, a thrust with spear bonus 1.0 and config bonuses of 0.5 and
		// 0.5 gives 3.0 + 1.0 + 0 + 0.5 + 0.5 = 5.0. The floor of 1 holds against negative
		// bonuses.
		double range = Math.max(1,
				reach
				+ SpearReach.bonusFor(reachFrom)
				+ spec.reachBonus()
				+ config.attackRangeBonus
				+ (moveset == Moveset.THRUST ? config.thrustRangeBonus : 0.0));
		// The snap range is always SNAP_EXTRA_RANGE past the range, so 12.0 for a range of 5.0.
		return new WeaponProfile(moveset, spec.first(), spec.second(), spec.timing(),
				range, range + SNAP_EXTRA_RANGE, spec.coneHalfAngleDeg(),
				spec.maxTargets(), spec.approachPenaltyTicks(), spec.chainGraceTicks(), spec.tracking());
	}

	/**
	 * The moveset for a stack. An empty hand is {@link Moveset#FIST}. A
	 * {@code null} verdict means vanilla handles the attack.
	 */
	@Nullable
	public static Moveset detect(class_1799 stack) {
		if (stack.method_7960()) {
			return Moveset.FIST;
		}
		// the config wins over every tag and heuristic below
		Overrides.Rule override = Overrides.lookup(stack);
		// An override whose moveset is null still matches here and returns null, deferring to
		// vanilla.
		if (override != null) {
			return override.moveset();
		}
		// This tag is checked before the moveset tags, so it wins when an item carries both.
		if (stack.method_31573(CleanCombosTags.VANILLA_ATTACK)) {
			return null;
		}
		// fall back to the tags before any heuristic
		for (Moveset tagged : TAGGABLE) {
			// TAGGABLE order settles ties: an item tagged for both SWING and CHOP resolves to
			// SWING.
			if (stack.method_31573(CleanCombosTags.moveset(tagged))) {
				return tagged;
			}
		}
		class_1792 item = stack.method_7909();
		if (VANILLA_HANDLED.contains(class_7923.field_41178.method_10221(item))) {
			return null;
		}
		// Thrust is checked before chop, so an item matching both is a THRUST.
		if (item instanceof class_1835 || isInAny(stack, THRUST_TAGS) || nameHints(item, THRUST_NAME_HINTS)) {
			return Moveset.THRUST;
		}
		// an axe or a mace, by class, tag or name
		if (item instanceof class_1743 || item instanceof class_9362
				|| isInAny(stack, CHOP_TAGS) || nameHints(item, CHOP_NAME_HINTS)) {
			return Moveset.CHOP;
		}
		// Only items past the thrust and chop checks need melee damage; spears and axes qualify
		// without it.
		if (!dealsMeleeDamage(stack)) {
			return null;
		}
		// Hints match substrings, so any damaging item whose path contains a fragment such as
		// glove is FIST.
		return nameHints(item, FIST_NAME_HINTS) ? Moveset.FIST : Moveset.SWING;
	}

	/** Whether the stack is a weapon this mod swings; a fist-moveset item must also deal melee damage. */
	public static boolean isArmed(class_1799 stack) {
		if (stack.method_7960()) {
			return false;
		}
		Moveset moveset = detect(stack);
		// A FIST verdict from an override or tag still needs melee damage to count as armed.
		return moveset != null && (!moveset.isFist() || dealsMeleeDamage(stack));
	}

	/** Any added melee damage modifier (from the stack's main-hand equipment) means it deals damage. */
	public static boolean dealsMeleeDamage(class_1799 stack) {
		double[] added = {0};
		stack.method_57354(class_1304.field_6173, (attribute, modifier) -> {
			if (attribute.equals(class_5134.field_23721)
					&& modifier.comp_2450() == class_1322.class_1323.field_6328) {
				added[0] += modifier.comp_2449();
			}
		});
		// The flat sum must be strictly positive; bonuses netting to zero or below count as no
		// damage.
		return added[0] > 0.0;
	}

	private static boolean isInAny(class_1799 stack, List<class_6862<class_1792>> tags) {
		for (class_6862<class_1792> tag : tags) {
			if (stack.method_31573(tag)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the item's id path contains any of the fragments. */
	private static boolean nameHints(class_1792 item, String[] hints) {
		// Only the id path is searched, so the namespace never matches a hint.
		String path = class_7923.field_41178.method_10221(item).method_12832().toLowerCase(Locale.ROOT);
		for (String hint : hints) {
			if (path.contains(hint)) {
				return true;
			}
		}
		return false;
	}

	private static SwingStep step(SwingSide side, float start, float end, float tilt) {
		return new SwingStep(side, new SwingArc(start, end, tilt));
	}

	private static class_6862<class_1792> tag(String namespace, String path) {
		return class_6862.method_40092(class_7924.field_41197, class_2960.method_60655(namespace, path));
	}

	/**
	 * User item-to-moveset mappings from the config, parsed lazily whenever
	 * the loaded config changes. Values are moveset names, or {@code vanilla}
	 * to defer the item to vanilla. Keys are item ids, or {@code #}-prefixed
	 * item tags. The first matching rule wins.
	 */
	private static final class Overrides {
		@Nullable
		private static CleanCombosConfig parsedFor;
		/** The moveset to resolve; null defers the item to vanilla. */
		private record Rule(
				@Nullable class_2960 item, @Nullable class_6862<class_1792> tag, @Nullable Moveset moveset
		) {

		}
		private static List<Rule> rules = List.of();

		@Nullable
		static Rule lookup(class_1799 stack) {
			CleanCombosConfig config = CleanCombosConfig.get();
			// Compared by identity, so the rules are reparsed only when a different config object
			// is loaded.
			if (config != parsedFor) {
				rules = parse(config.movesetOverrides);
				parsedFor = config;
			}
			class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
			for (Rule rule : rules) {
				// Parse sets exactly one of item and tag, so a null item marks a tag rule.
				if (rule.item != null ? rule.item.equals(id) : stack.method_31573(rule.tag)) {
					return rule;
				}
			}
			return null;
		}

		private static List<Rule> parse(@Nullable Map<String, String> entries) {
			List<Rule> parsed = new ArrayList<>();
			// A missing map yields no rules.
			if (entries == null) {
				return parsed;
			}
			// Rules keep the map's iteration order, which is the order "first match" follows.
			entries.forEach((key, value) -> {
				// A RuntimeException from the value or the key drops only this entry with a
				// warning; the rest still load.
				try {
					// "vanilla" is matched case-insensitively after trimming; any other value goes
					// to Moveset.parse.
					Moveset moveset = "vanilla".equalsIgnoreCase(value.trim())
							? null : Moveset.parse(value);
					// a leading # makes this a tag rule
					boolean isTag = key.startsWith("#");
					class_2960 id = class_2960.method_60654(isTag ? key.substring(1) : key);
					parsed.add(isTag
							? new Rule(null, class_6862.method_40092(class_7924.field_41197, id), moveset)
							: new Rule(id, null, moveset));
				} catch (RuntimeException e) {
					CleanCombos.LOGGER.warn("Ignoring moveset override '{}' -> '{}': {}",
							key, value, e.toString());
				}
			});
			return parsed;
		}
	}
}
