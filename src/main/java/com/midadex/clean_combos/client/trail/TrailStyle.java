package com.midadex.clean_combos.client.trail;

import java.util.List;

/**
 * Tuning values for the trail.
 */
final class TrailStyle {

	// --- Reach -------------------------------------------------------------

	/**
	 * Visual reach curve: reaches past the knee are drawn softened.
	 */
	static final boolean VISUAL_REACH_ENABLED = true;
	static final double VISUAL_REACH_KNEE = 3.5d, VISUAL_REACH_SOFTNESS = 2d;

	// --- Materials -----------------------------------------------------------

	/**
	 * Trail colors by item id or {@code #}item tag.
	 */
	static final List<String> MATERIAL_COLORS = List.of(
			"minecraft:trident=#70E8D0",		// teal
			"minecraft:mace=#C8D4E8",		// pale steel
			"#minecraft:planks=#E8B070",			// wood = tan
			"#minecraft:stone_tool_materials=#B8C4D8",			// cool pale gray
			"minecraft:iron_ingot=#D8E8FF",		// light steel
			"minecraft:gold_ingot=#FFE060",		// marigold
			"minecraft:diamond=#70F0F0",		// bright aqua
			"minecraft:netherite_ingot=#B890E8"	// purple
	);

	// --- Color ---------------------------------------------------------------

	/** Trail colors for a generic blade and for fists. */
	static final int DEFAULT_COLOR = 0xC8DCFF, FIST_COLOR = 0xF0E0D0;

	/** Lowest lightness of a trail color. */
	static final float MIN_TRAIL_LIGHTNESS = 0.55f;

	/** How far the edge color is whitened. */
	static final float EDGE_WHITENESS = 0.55f;

	// --- Crescent ------------------------------------------------------------

	/** The tail's width as a fraction of the leading edge. */
	static final float CRESCENT_TAIL_WIDTH = 0.15f;

	// --- Lighting --------------------------------------------------------------

	/** Whether the trail glows; off. */
	static final boolean TRAIL_GLOW = false;

	/** Lowest block light the trail is drawn with. */
	static final int TRAIL_MIN_LIGHT = 7;

	/** Opacity of each pass. */
	static final float EDGE_ALPHA = 0.80f, BODY_ALPHA = 0.65f, WAKE_ALPHA = 0.45f;

	// --- Serrated edge ---------------------------------------------------------

	/** Notch teeth along the body band. */
	static final int SERRATION_TEETH = 5;

	/** Notch depth as a fraction of the band's length. */
	static final float SERRATION_DEPTH = 0.08f;

	// --- Spray ------------------------------------------------------------------

	/** Spikes in the wake. */
	static final int SPIKE_COUNT = 7;

	/** Longest wake spike as a fraction of the band's length. */
	static final float SPIKE_MAX_LENGTH = 0.3f;

	private TrailStyle() {}
}
