package com.midadex.clean_combos.client.trail;

import com.midadex.clean_combos.CleanCombos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1831;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a weapon stack to its {@link TrailPalette}, driven by the rules in
 * {@link TrailStyle#MATERIAL_COLORS}. Resolution order:
 * <ol>
 *   <li>the first rule matching the stack directly;</li>
 *   <li>the same rules applied to the held tool's repair materials, so an
 *       unlisted tool inherits the tint of what it is made from;</li>
 *   <li>a fixed fallback colour.</li>
 * </ol>
 * Each item resolves once and is cached against the stack's item identity.
 */
final class MaterialTint {
	/**
	 * A single material colour entry, parsed once. Exactly one of
	 * {@link #item} / {@link #tag} is non-null; a non-null tag routes
	 * {@link #matches} to a tag-membership test instead of an id compare.
	 */
	private record Rule(@Nullable class_2960 item, @Nullable class_6862<class_1792> tag, int rgb) {
		boolean matches(class_1799 stack) {
			if (tag != null) return stack.method_31573(tag);
			// A rule without a tag always has an item id, so this compares registry ids.
			return class_7923.field_41178.method_10221(stack.method_7909()).equals(item);
		}
	}

	private static final Map<class_1792, TrailPalette> CACHE = new HashMap<>();
	@Nullable private static List<Rule> rules;

	private MaterialTint() {}

	/** The trail palette for {@code stack}, resolving and caching it on first use. */
	static TrailPalette paletteFor(class_1799 stack) {
		// An empty stack gets a fixed palette without parsing rules or touching the cache.
		if (stack.method_7960()) return palette(TrailStyle.FIST_COLOR);
		if (rules == null) rules = parse();

		// The cache is keyed by item, not by stack. Every stack of one item reuses the palette
		// resolved from the first stack seen.
		return CACHE.computeIfAbsent(stack.method_7909(), item -> palette(resolve(stack)));
	}

	/** Forgets every resolved palette and re-parses rules on the next lookup. */
	static void invalidate() {
		CACHE.clear();
		rules = null;
	}

	private static TrailPalette palette(int rgb) {
		return TrailPalette.fromBase(rgb, TrailStyle.MIN_TRAIL_LIGHTNESS, TrailStyle.EDGE_WHITENESS);
	}

	/** @return the RGB colour for {@code stack}, consulting its repair materials if needed. */
	private static int resolve(class_1799 stack) {
		// The rules are non-null here because paletteFor parses them before calling this.
		List<Rule> table = rules;

		// The first matching rule wins, so entry order in MATERIAL_COLORS decides overlapping item
		// and tag entries.
		for (Rule rule : table) if (rule.matches(stack)) return rule.rgb();

		if (stack.method_7909() instanceof class_1831 tool) {
			// Repair ingredients are tried in order, and the first one matching any rule decides
			// the colour.
			for (class_1799 repair : tool.method_8022().method_8023().method_8105()) {
				for (Rule rule : table) if (rule.matches(repair)) return rule.rgb();
			}
		}

		return TrailStyle.DEFAULT_COLOR;
	}

	/** Parses the material colour entries into rules, logging and skipping anything malformed. */
	private static List<Rule> parse() {
		List<Rule> parsed = new ArrayList<>();
		for (String entry : TrailStyle.MATERIAL_COLORS) {
			Rule rule = parseRule(entry);
			if (rule != null) parsed.add(rule);
			else CleanCombos.LOGGER.warn("Ignoring malformed trail material color '{}'", entry);
		}
		return parsed;
	}

	/**
	 * Parses one {@code "<item-or-#tag> = <rrggbb>"} entry, or {@code null} if it does
	 * not have that shape. A leading {@code #} on the key targets an item tag.
	 */
	@Nullable
	private static Rule parseRule(String entry) {
		int split = entry.indexOf('=');
		// This rejects both a missing '=' (-1) and an empty key (0).
		if (split <= 0) return null;

		String key = entry.substring(0, split).trim();
		String hex = entry.substring(split + 1).trim();
		// The colour may be written with or without a leading '#'.
		if (hex.startsWith("#")) hex = hex.substring(1);
		// The colour must be exactly six hex digits so the value fits 0xRRGGBB.
		if (hex.length() != 6) return null;

		int rgb;
		try {
			rgb = Integer.parseInt(hex, 16);
		} catch (NumberFormatException exception) {
			return null;
		}

		boolean isTag = key.startsWith("#");
		class_2960 id = class_2960.method_12829(isTag ? key.substring(1) : key);
		// An unparseable identifier drops the whole entry, and parse() logs it.
		if (id == null) return null;

		return isTag
			? new Rule(null, class_6862.method_40092(class_7924.field_41197, id), rgb)
			: new Rule(id, null, rgb);
	}
}
