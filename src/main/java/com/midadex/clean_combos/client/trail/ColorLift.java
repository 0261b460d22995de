package com.midadex.clean_combos.client.trail;

import net.minecraft.class_3532;

/**
 * RGB {@literal <->} HSL conversion and RGB blending for packed {@code 0xRRGGBB} colours.
 */
public final class ColorLift {
	private ColorLift() {}

	/** @return {hue, saturation, lightness}, all in [0, 1]. */
	public static float[] toHsl(int rgb) {
		// Channels are normalised to [0, 1] so the HSL arithmetic below works in unit ranges.
		float r = ((rgb >> 16) & 0xFF) / 255.0F;
		float g = ((rgb >> 8) & 0xFF) / 255.0F;
		float b = (rgb & 0xFF) / 255.0F;

		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float lightness = (max + min) * 0.5F;
		float delta = max - min;
		// A grey has no hue, and saturation would divide by zero below, so both are reported as 0.
		if (delta < 1.0E-5F) return new float[] { 0.0F, 0.0F, lightness };

		float saturation = delta / (1.0F - Math.abs(2.0F * lightness - 1.0F));
		float hue;
		// Java's % keeps the sign, so a negative sector here is only wrapped by the hue < 0 check
		// below. For example, r=1, g=0, b=0.5 gives -0.5/6 + 1 ≈ 0.917.
		if (max == r) hue = ((g - b) / delta) % 6.0F;
		else if (max == g) hue = (b - r) / delta + 2.0F;
		else hue = (r - g) / delta + 4.0F;
		hue /= 6.0F;
		if (hue < 0.0F) hue += 1.0F;
		return new float[] { hue, class_3532.method_15363(saturation, 0.0F, 1.0F), lightness };
	}

	public static int fromHsl(float hue, float saturation, float lightness) {
		float chroma = (1.0F - Math.abs(2.0F * lightness - 1.0F)) * saturation;
		// Subtracting the floor wraps any hue, including negative or ≥ 1, into [0, 1) before it is
		// split into six sectors.
		float h = (hue - (float) Math.floor(hue)) * 6.0F;
		float x = chroma * (1.0F - Math.abs(h % 2.0F - 1.0F));

		float r;
		float g;
		float b;
		if (h < 1.0F) { r = chroma; g = x; b = 0.0F; }
		else if (h < 2.0F) { r = x; g = chroma; b = 0.0F; }
		else if (h < 3.0F) { r = 0.0F; g = chroma; b = x; }
		else if (h < 4.0F) { r = 0.0F; g = x; b = chroma; }
		else if (h < 5.0F) { r = x; g = 0.0F; b = chroma; }
		else { r = chroma; g = 0.0F; b = x; }

		// Adding m to every channel shifts the result so that (max + min) / 2 equals the requested
		// lightness.
		float m = lightness - chroma * 0.5F;
		return pack(r + m, g + m, b + m);
	}

	/** Linear blend between two packed colours. */
	public static int mix(int from, int to, float amount) {
		return pack(
			class_3532.method_16439(amount, ((from >> 16) & 0xFF) / 255.0F, ((to >> 16) & 0xFF) / 255.0F),
			class_3532.method_16439(amount, ((from >> 8) & 0xFF) / 255.0F, ((to >> 8) & 0xFF) / 255.0F),
			class_3532.method_16439(amount, (from & 0xFF) / 255.0F, (to & 0xFF) / 255.0F)
		);
	}

	private static int pack(float r, float g, float b) {
		return channel(r) << 16 | channel(g) << 8 | channel(b);
	}

	private static int channel(float value) {
		// Clamping before rounding keeps each channel within 0..255, so it cannot spill into a
		// neighbouring byte when packed.
		return Math.round(class_3532.method_15363(value, 0.0F, 1.0F) * 255.0F);
	}
}
