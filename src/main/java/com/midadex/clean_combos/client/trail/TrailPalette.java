package com.midadex.clean_combos.client.trail;

/**
 * The colour set one trail draws with, built from a base item colour.
 *
 * <p>Each field is already a finished RGB triple:
 * <ul>
 *   <li>{@link #edge} — the leading rim, blended toward white.</li>
 *   <li>{@link #body} — the crescent body behind the edge.</li>
 *   <li>{@link #trail} — the recent half's own colour, darker and more saturated
 *       than the body.</li>
 * </ul>
 */
public record TrailPalette(int edge, int body, int trail) {
	/** Lightness ceiling for the body. */
	private static final float BODY_MAX_LIGHTNESS = 0.72F;
	/** Lightness ceiling for the recent half, darker still. */
	private static final float TRAIL_MAX_LIGHTNESS = 0.62F;

	/**
	 * Derives the three-tone palette from one base colour, in HSL so the lift raises
	 * lightness while keeping hue.
	 *
	 * @param minLightness weakest allowed lightness, so a near-black item still glows
	 * @param edgeWhiteness how far the leading edge blends toward pure white (0..1)
	 */
	public static TrailPalette fromBase(int baseRgb, float minLightness, float edgeWhiteness) {
		float[] hsl = ColorLift.toHsl(baseRgb);
		// The lightness floor is applied before all three tones, so every tone starts at or above
		// minLightness.
		float lightness = Math.max(hsl[2], minLightness);

		// The whiteness amount is clamped to [0, 1] before mixing toward white.
		int edge = ColorLift.mix(ColorLift.fromHsl(hsl[0], hsl[1], lightness), 0xFFFFFF, Math.max(0.0F, Math.min(1.0F, edgeWhiteness)));
		int body = ColorLift.fromHsl(hsl[0], Math.min(1.0F, hsl[1] * 1.15F + 0.05F), clampLightness(lightness, minLightness, BODY_MAX_LIGHTNESS));
		// The trail sits 0.12 darker and is more saturated than the body. Saturation 0.5 gives
		// 0.625 for the body and 0.77 for the trail.
		int trail = ColorLift.fromHsl(hsl[0], Math.min(1.0F, hsl[1] * 1.30F + 0.12F), clampLightness(lightness - 0.12F, minLightness, TRAIL_MAX_LIGHTNESS));

		return new TrailPalette(edge, body, trail);
	}

	private static float clampLightness(float lightness, float floor, float ceiling) {
		// If the ceiling is below the floor, the floor wins. A floor of 0.8 with the 0.72 body
		// ceiling yields 0.8.
		return Math.max(floor, Math.min(lightness, Math.max(floor, ceiling)));
	}
}
