package com.midadex.clean_combos.client.trail;

import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.SwingGeometry;

import net.minecraft.class_1058;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.jetbrains.annotations.Nullable;

/**
 * Builds one pass of the trail ribbon for a {@link TrailEffect} and emits it as a double-sided
 * sheet.
 */
final class TrailRenderer {

	private static final int
			FULL_BRIGHT = class_765.method_23687(15, 15);

	/** Grid resolutions of the ribbon passes. */
	private static final int
			EDGE_SEGMENTS = 5,
			SWEEP_SEGMENTS = 32,
			THRUST_SEGMENTS = 8;

	/**
	 * The ribbon's outer edge sits on the path at the reach. Its inner edge starts close to the
	 * outer edge at the tail and opens toward the hand at the leading edge (see
	 * {@link Sweep#innerAt}).
	 */
	private static final float
			SWEEP_INNER_FRACTION = 0.14f,
			SWING_INNER_FRACTION = 0.5f,
			// sheet offset from the path, capped at a sixth of the reach
			SWEEP_THICKNESS = 0.08f,
			THRUST_THICKNESS = 0.06f,
			SWEEP_ALPHA = 1.0f,
			THRUST_ALPHA = 0.9f;
	/**
	 * The three passes are bands of one ribbon, given as fractions across it from the inner edge
	 * to the reach.
	 */
	private static final float
			WAKE_BAND_END = 0.70f,
			BODY_BAND_START = 0.15f,
			EDGE_BAND_START = 0.80f,
			THRUST_WIDEST = 0.55f, // how far along the blade the thrust flame is widest
			BARB_TIP = 0.15f;      // phase within a barb where it is back at full width

	/**
	 * How far each pass's sheet sits off the path, as a fraction of the sheet thickness.
	 */
	private static final float
			WAKE_DEPTH = 0.6f,
			BODY_DEPTH = 0.8f,
			EDGE_DEPTH = 1f,
			FLAT_SEPARATION = 0.004f;  // per-pass offset when the sheet has no thickness

	/**
	 * Reordering these constants changes the drawing, because ordinal() sets the flat-sheet
	 * separation in render and mixes into the thrust seed.
	 */
	enum Pass {
		WAKE, BODY, EDGE;

		static final Pass[] ORDER = values();
	}

	private TrailRenderer() {}

	/**
	 * Draws one pass as two offset sheets. Nothing is drawn when alpha is at most 0.01, the
	 * leading edge is at most 0.0001, the sweep has no radial width, or the sprite is missing.
	 */
	static void render(
			TrailEffect effect,
			Pass pass,
			class_4587 matrices,
			class_4597 provider,
			float tickDelta
	) {
		PlannedSwing swing = effect.swing();
		Moveset.PoseFamily family = swing.profile().moveset().poseFamily;
		boolean sweeps = SwingGeometry.sweeps(family);
		// Product of the base opacity, the fade and the pass opacity. For example, a sweep's EDGE
		// pass at full fade gives 1.0 × 1 × 0.80 = 0.80, and a thrust's WAKE pass gives 0.9 × 0.45
		// = 0.405.
		float alpha = (sweeps ? SWEEP_ALPHA : THRUST_ALPHA)
				* effect.fade(tickDelta) * passAlpha(pass);
		if (alpha <= 0.01f) {
			return;
		}

		float leading = effect.leadingEdge(tickDelta);
		if (leading <= 0.0001f) {
			return;
		}
		double reach = swing.profile().range() * effect.visualScale();
		BladePath path = BladePath.of(effect, tickDelta, reach);
		// Only the HORIZONTAL family uses SWING_INNER_FRACTION. Other sweeping families use
		// SWEEP_INNER_FRACTION, and families that don't sweep are drawn as a thrust.
		Ribbon ribbon = sweeps
				? buildSweep(effect, pass, path, leading, reach, family == Moveset.PoseFamily.HORIZONTAL
						? SWING_INNER_FRACTION : SWEEP_INNER_FRACTION)
				: buildThrust(effect, pass, path, swing, leading, reach);
		class_1058 sprite = TrailSprite.sprite();
		if (ribbon == null || sprite == null) {
			return;
		}

		class_1921 layer = class_1921.method_23580(TrailSprite.ATLAS);
		int light = sceneLight(path.origin());
		int color = passColor(pass, effect.palette());
		// Reads the color as 0xRRGGBB and ignores bits above 24. For example, 0xC8DCFF gives
		// 200/255, 220/255 and 1.0.
		Shade shade = new Shade(
				((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f,
				alpha, sprite, light);

		class_4588 consumer = provider.getBuffer(layer);
		class_4587.class_4665 entry = matrices.method_23760();
		// One normal, taken at the leading edge, offsets every point, so each sheet is a rigid
		// copy of the ribbon.
		class_243 normal = path.normal(leading);
		// thrusts get a thinner sheet; short reaches cap it further
		float thickness = Math.min(
				sweeps ? SWEEP_THICKNESS : THRUST_THICKNESS, (float) reach / 6f);
		// both faces sit off the path along its normal, each pass at its own depth; a sheet
		// without thickness only separates the passes slightly
		float ride = thickness > 0.001f ? thickness * passDepth(pass) : FLAT_SEPARATION * pass.ordinal();
		// Sweep EDGE gives ride 0.08 × 1 = 0.08, and WAKE gives 0.048. A flat sheet gives 0, 0.004
		// and 0.008 for WAKE, BODY and EDGE, so the WAKE faces coincide.
		emit(consumer, entry, offsetGrid(ribbon, normal, ride), shade, normal);
		emit(consumer, entry, offsetGrid(ribbon, normal, -ride), shade, normal.method_1021(-1));
	}

	private static float passAlpha(Pass pass) {
		return switch (pass) {
			case WAKE -> TrailStyle.WAKE_ALPHA;
			case BODY -> TrailStyle.BODY_ALPHA;
			case EDGE -> TrailStyle.EDGE_ALPHA;
		};
	}

	private static int passColor(Pass pass, TrailPalette palette) {
		return switch (pass) {
			case WAKE -> palette.trail();
			case BODY -> palette.body();
			case EDGE -> palette.edge();
		};
	}

	private static float passDepth(Pass pass) {
		return switch (pass) {
			case WAKE -> WAKE_DEPTH;
			case BODY -> BODY_DEPTH;
			case EDGE -> EDGE_DEPTH;
		};
	}

	/**
	 * The scene light at the origin with its block light raised to at least
	 * {@link TrailStyle#TRAIL_MIN_LIGHT}, so the trail stays visible in the dark; full bright
	 * without a world.
	 */
	private static int sceneLight(class_243 origin) {
		class_638 world = class_310.method_1551().field_1687;
		if (world == null) {
			return FULL_BRIGHT;
		}
		int packed = class_761.method_23794(world, class_2338.method_49638(origin));
		int block = Math.max(class_765.method_24186(packed), TrailStyle.TRAIL_MIN_LIGHT);
		return class_765.method_23687(block, class_765.method_24187(packed));
	}

	@Nullable
	private static Ribbon buildSweep(
			TrailEffect effect,
			Pass pass,
			BladePath path,
			float leading,
			double reach,
			float innerFraction
	) {
		float inner = effect.innerFraction(innerFraction);
		// An inner edge this close to the reach leaves no radial width, so the sweep draws
		// nothing.
		if (inner >= 0.999f) {
			return null;
		}
		// The tail is fixed at 0, so the sweep always starts at the path's start.
		Sweep sweep = new Sweep(path, 0, leading, reach, inner);
		return switch (pass) {
			case WAKE -> buildWake(effect, sweep);
			case BODY -> buildBody(sweep);
			case EDGE -> buildEdge(sweep);
		};
	}

	/**
	 * Body band from {@link #BODY_BAND_START} out to the reach, fading in across its inner part.
	 * Every odd column is pulled in at both ends, serrating the band.
	 */
	private static Ribbon buildBody(Sweep sweep) {
		final int rows = SWEEP_SEGMENTS, cols = 10;
		final float taper = 0.45f;
		float notch = class_3532.method_15363(TrailStyle.SERRATION_DEPTH, 0, taper);
		class_243[][] points = new class_243[rows + 1][cols + 1];
		float[][] alpha = new float[rows + 1][cols + 1];
		for (int c = 0; c <= cols; c++) {
			// Odd columns run in s from notch to 1 - notch, so they are cut short at both ends.
			// With 10 columns, five of them are notched.
			float v = (c & 1) == 1 ? notch : 0f;
			float a = class_3532.method_16439((float) c / cols, BODY_BAND_START, 1.0F);
			// Alpha becomes full once a is a taper (0.45) past BODY_BAND_START, at a = 0.6.
			float falloff = smoothstep((a - BODY_BAND_START) / taper);
			for (int r = 0; r <= rows; r++) {
				float s = class_3532.method_16439((float) r / rows, v, 1f - v);
				points[r][c] = sweep.point(s, a);
				alpha[r][c] = smoothstep(s) * falloff;
			}
		}
		return new Ribbon(points, alpha);
	}

	/**
	 * Edge band from {@link #EDGE_BAND_START} out to the reach, brightest at the outer edge and
	 * toward the leading edge.
	 */
	private static Ribbon buildEdge(Sweep sweep) {
		final int rows = SWEEP_SEGMENTS, cols = EDGE_SEGMENTS;
		class_243[][] points = new class_243[rows + 1][cols + 1];
		float[][] alpha = new float[rows + 1][cols + 1];
		for (int c = 0; c <= cols; c++) {
			float u = 1f - (float) c / cols;
			// columns bunch toward the outer edge, which is also where they are brightest
			float cross = 1 - u * u;
			float a = class_3532.method_16439(cross, EDGE_BAND_START, 1.0F);
			// The innermost column has cross 0 and is fully transparent. Column 1 has u = 0.8,
			// cross 0.36 and width about 0.047.
			float width = cross * cross * cross;
			for (int r = 0; r <= rows; r++) {
				float s = (float) r / rows;
				points[r][c] = sweep.point(s, a);
				// Along s, alpha rises from 0.15 at the tail to 1 at the lead as s^1.5.
				alpha[r][c] = width * (0.15f + 0.85f * s * (float) Math.sqrt(s));
			}
		}
		return new Ribbon(points, alpha);
	}

	/**
	 * Wake band from near the inner edge out to {@link #WAKE_BAND_END}: its inner edge is cut
	 * into seeded spikes and every odd column starts later at the tail, giving a ragged fan.
	 */
	private static Ribbon buildWake(TrailEffect effect, Sweep sweep) {
		final float depth = class_3532.method_15363(TrailStyle.SPIKE_MAX_LENGTH, 0, 0.6f);
		// There are four rows per spike. Rows k*4+1 to k*4+3 take half, full and half of the spike
		// depth, and rows at multiples of 4 stay at 0 between spikes. That gives 28 rows and 14
		// columns.
		final int rows = TrailStyle.SPIKE_COUNT * 4, cols = TrailStyle.SPIKE_COUNT * 2;
		// The seed comes from the effect so the spikes stay the same every frame. Keep the draw
		// order (tips first, then column spans), or the shapes change.
		class_5819 random = class_5819.method_43049(effect.seed());
		float[] tips = new float[rows + 1], span = new float[cols + 1];
		for (int k = 0; k < TrailStyle.SPIKE_COUNT; k++) {
			float to = depth * (0.4f + 0.6f * random.method_43057());
			tips[k * 4 + 1] = to * 0.5f;
			tips[k * 4 + 2] = to;
			tips[k * 4 + 3] = to * 0.5f;
		}
		for (int c = 1; c < cols; c += 2) {
			span[c] = depth * (0.4f + 0.6f * random.method_43057());
		}

		class_243[][] points = new class_243[rows + 1][cols + 1];
		float[][] alpha = new float[rows + 1][cols + 1];
		for (int r = 0; r <= rows; r++) {
			float sReveal = (float) r / rows;
			for (int c = 0; c <= cols; c++) {
				// Even columns keep span 0. Odd columns start later at the tail.
				float s = class_3532.method_16439(sReveal, span[c], 1f);
				float t = class_3532.method_16439((float) c / cols, tips[r] * 0.7f, WAKE_BAND_END);
				// fades in over the inner part of the band
				float flamePeak = 0.35F + 0.65F * smoothstep(t / 0.35F);
				// and out toward the band's outer end
				float fade = 1f - smoothstep((t - WAKE_BAND_END * 0.7f) / (WAKE_BAND_END * 0.3f));
				points[r][c] = sweep.point(s, t);
				alpha[r][c] = (float) Math.pow(s, 0.6) * flamePeak * fade;
			}
		}
		return new Ribbon(points, alpha);
	}

	/**
	 * Thrust flame along the blade: widest at {@link #THRUST_WIDEST}, narrowing to a point at the
	 * reach and held inside the swing's cone and lane. The wake and body passes get barbed
	 * outlines; the edge pass is a narrow core.
	 */
	private static Ribbon buildThrust(
			TrailEffect effect,
			Pass pass,
			BladePath path,
			PlannedSwing swing,
			float leading,
			double reach
	) {
		float widthShare = switch (pass) {
			case WAKE -> 1f;
			case BODY -> 0.7f;
			case EDGE -> 0.28f;
		};
		// the edge pass is a core that is brightest along the blade axis
		final boolean core = pass == Pass.EDGE;

		int barbs = switch (pass) {
			case WAKE -> 7;
			case BODY -> 5;
			case EDGE -> 0;
		};
		float depth = switch (pass) {
			case WAKE -> class_3532.method_15363(0.6f, 0, 0.85f);
			case BODY -> class_3532.method_15363(0.24f, 0, 0.6f);
			case EDGE -> 0;
		};

		// XOR with the ordinal gives each pass its own barbs, which stay the same across frames.
		class_5819 random = class_5819.method_43049(effect.seed() ^ pass.ordinal());
		// That is 28 rows for WAKE, 20 for BODY and 8 for EDGE.
		int rows = barbs > 0 ? barbs * 4 : THRUST_SEGMENTS;
		float[] along = new float[rows + 1], barb = new float[rows + 1];
		if (barbs > 0) {
			float[] phase = {0f, BARB_TIP, 0.5f, 0.75f};
			for (int k = 0; k < barbs; k++) {
				float to = depth * (pass == Pass.WAKE ? 0.5f + 0.5f * random.method_43057() : 1);
				for (int p = 0; p < 4; p++) {
					int r = k * 4 + p;
					along[r] = (k + phase[p]) / barbs;
					// Inward is 1 at phase 0, so the width is 1 - to. It is 0 at BARB_TIP (full
					// width), then about 0.41 at phase 0.5 and about 0.71 at phase 0.75.
					float inward = p == 0 ? 1 : (phase[p] - BARB_TIP) / (1 - BARB_TIP);
					barb[r] = 1 - to * inward;
				}
			}
			// The last row sits at the tip, unbarbed.
			along[rows] = 1;
			barb[rows] = 1;
		} else {
			// only the EDGE pass has no barbs
			for (int r = 0; r <= rows; r++) {
				along[r] = (float) r / rows;
				barb[r] = 1;
			}
		}
		// the wake's odd columns start later along the blade at random
		int cols = pass == Pass.WAKE ? 6 : 4;
		float[] notchLevel = new float[cols + 1];
		if (pass == Pass.WAKE) {
			float mesh = class_3532.method_15363(TrailStyle.SPIKE_MAX_LENGTH, 0, 0.5f);
			for (int c = 1; c < cols; c += 2) {
				notchLevel[c] = mesh * (0.4f + 0.6f * random.method_43057());
			}
		}

		class_243 across = path.across(leading);
		// This is the half width allowed per unit of distance from the origin. A 30° half angle
		// gives about 0.577.
		double support = Math.tan(Math.toRadians(swing.profile().coneHalfAngleDeg()));
		// The lane uses the profile range without visualScale, unlike reach.
		double lane = swing.profile().range() * 0.25;
		float inner = effect.innerFraction(0);
		class_243[][] points = new class_243[rows + 1][cols + 1];
		float[][] alpha = new float[rows + 1][cols + 1];
		for (int r = 0; r <= rows; r++) {
			for (int c = 0; c <= cols; c++) {
				float s = class_3532.method_16439(along[r], notchLevel[c], 1);
				float pull = class_3532.method_16439(s, inner, 1);
				class_243 point = path.point(leading, pull, reach);
				// never wider than the swing's cone or its lane
				double disc = Math.min(lane, point.method_1022(path.origin()) * support);
				double halfWidth = disc * thrustOutline(s) * barb[r] * widthShare;
				// Lateral runs from -1 to 1 across the columns, and the middle column is at 0.
				float lateral = (float) c / cols * 2 - 1;
				points[r][c] = point.method_1019(across.method_1021(halfWidth * lateral));
				float central = Math.abs(lateral);
				float axial = 1 - 0.35f * central * central;
				if (core) {
					// The core's alpha is 0 at both outer columns and 1 on the axis.
					axial = (float) Math.pow(1 - central, 1.5);
				}
				axial *= core ? 0.2f + 0.8f * s * (float) Math.sqrt(s) :
						0.25f + 0.75f * smoothstep(s);
				alpha[r][c] = axial;
			}
		}
		return new Ribbon(points, alpha);
	}

	/**
	 * The outline is 0.3 at s = 0, 1 at s = 0.55 and 0 at s = 1. For example, s = 0.775 gives 0.5.
	 */
	private static float thrustOutline(float s) {
		if (s <= THRUST_WIDEST) {
			return 0.3f + 0.7f * smoothstep(s / THRUST_WIDEST); // widening: 30% at the grip → full
		}
		return class_3532.method_15363((1 - s) / (1 - THRUST_WIDEST), 0, 1); // narrowing to the tip
	}

	/**
	 * Translates the whole ribbon along the given direction by the given distance.
	 */
	private static Ribbon offsetGrid(Ribbon ribbon, class_243 direction, float radius) {
		class_243[][] source = ribbon.points();
		class_243[][] shifted = new class_243[source.length][];
		class_243 offset = direction.method_1021(radius);
		for (int r = 0; r < source.length; r++) {
			shifted[r] = new class_243[source[r].length];
			for (int c = 0; c < source[r].length; c++) {
				shifted[r][c] = source[r][c].method_1019(offset);
			}
		}
		// The alpha array is shared with the source ribbon, not copied.
		return new Ribbon(shifted, ribbon.alpha());
	}

	private static void emit(
			class_4588 consumer,
			class_4587.class_4665 entry,
			Ribbon ribbon,
			Shade shade,
			class_243 normal
	) {
		class_243[][] points = ribbon.points();
		float[][] alpha = ribbon.alpha();
		int rows = points.length - 1;
		// Needs at least one row and equal-length rows. Rows map onto the window's u range and
		// columns onto its v range.
		int cols = points[0].length - 1;
		// the part of the sprite the ribbon is mapped onto
		float[] window = TrailSprite.WINDOW;
		class_1058 sprite = shade.sprite();
		class_243 flip = normal.method_1021(-1);
		for (int r = 0; r < rows; r++) {
			float u0 = sprite.method_4580(class_3532.method_16439((float) r / rows, window[0], window[2]));
			float u1 = sprite.method_4580(class_3532.method_16439((float) (r + 1) / rows, window[0], window[2]));
			for (int c = 0; c < cols; c++) {
				float v0 = sprite.method_4570(class_3532.method_16439((float) c / cols, window[1], window[3]));
				float v1 = sprite.method_4570(class_3532.method_16439((float) (c + 1) / cols, window[1], window[3]));
				float a00 = shade.alpha() * alpha[r][c];
				float a01 = shade.alpha() * alpha[r][c + 1];
				float a11 = shade.alpha() * alpha[r + 1][c + 1];
				float a10 = shade.alpha() * alpha[r + 1][c];
				// Cells whose four alphas sum to at most 0.004 add nothing visible and are
				// skipped.
				if (a00 + a01 + a11 + a10 <= 0.004f) {
					continue;
				}
				class_243 p00 = points[r][c];
				class_243 p10 = points[r + 1][c];
				class_243 p11 = points[r + 1][c + 1];
				class_243 p01 = points[r][c + 1];
				quad(consumer, entry, shade, normal, p00, u0, v0, a00, p01, u0, v1, a01, p11, u1, v1, a11, p10, u1, v0, a10);
				// The same cell is emitted again with reversed vertex order and the flipped
				// normal, so it shows from either side.
				quad(consumer, entry, shade, flip, p10, u1, v0, a10, p11, u1, v1, a11, p01, u0, v1, a01, p00, u0, v0, a00);
			}
		}
	}

	private static void quad(
			class_4588 consumer, class_4587.class_4665 entry, Shade shade, class_243 normal,
			class_243 pA, float uA, float vA, float alphaA,
			class_243 pB, float uB, float vB, float alphaB,
			class_243 pC, float uC, float vC, float alphaC,
			class_243 pD, float uD, float vD, float alphaD
	) {
		vertex(consumer, entry, shade, normal, pA, uA, vA, alphaA);
		vertex(consumer, entry, shade, normal, pB, uB, vB, alphaB);
		vertex(consumer, entry, shade, normal, pC, uC, vC, alphaC);
		vertex(consumer, entry, shade, normal, pD, uD, vD, alphaD);
	}

	private static void vertex(
			class_4588 consumer,
			class_4587.class_4665 entry,
			Shade shade,
			class_243 normal,
			class_243 position,
			float u,
			float v,
			float alpha
	) {
		// Alpha is clamped to 0..1 per vertex after the pass alpha is multiplied in.
		consumer.method_56824(entry, (float) position.field_1352, (float) position.field_1351, (float) position.field_1350)
				.method_22915(shade.red(), shade.green(), shade.blue(), class_3532.method_15363(alpha, 0f, 1f))
				.method_22913(u, v)
				.method_22922(class_4608.field_21444)
				.method_60803(shade.light())
				.method_60831(entry, (float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
	}

	/**
	 * Returns 0 for inputs of 0 or less and 1 for inputs of 1 or more. For example, 0.5 gives 0.5
	 * and 0.25 gives 0.15625.
	 */
	private static float smoothstep(float value) {
		float t = class_3532.method_15363(value, 0, 1);
		return t * t * (3 - 2 * t);
	}

	/**
	 * A swept ribbon between {@code tail} and {@code lead} along the path. {@code s} runs tail to
	 * lead; {@code a} runs from the inner edge out to the reach.
	 */
	private record Sweep(BladePath path, float tail, float lead, double reach, float inner) {

		/**
		 * Radial runs from innerAt(s) out to 1, the reach.
		 */
		class_243 point(float s, float a) {
			float along = class_3532.method_16439(s, tail, lead);
			float radial = class_3532.method_16439(a, innerAt(s), 1);
			return path.point(along, radial, reach);
		}

		/**
		 * Inner edge at reveal position {@code s}: close to the outer edge at the tail, opening
		 * smoothly to {@code inner} at the lead.
		 */
		private float innerAt(float s) {
			float t = class_3532.method_15363(s, 0, 1);
			t = t * t * (3 - 2 * t);
			// the floor of 0.02 never lets the strip close completely
			float opening = class_3532.method_16439(t, TrailStyle.CRESCENT_TAIL_WIDTH, 1);
			return 1 - (1 - inner) * Math.max(opening, 0.02f);
		}
	}

	/**
	 * One per pass. Alpha is the pass-wide opacity, and the ribbon multiplies its own alpha into
	 * each vertex.
	 */
	private record Shade(float red, float green, float blue, float alpha, class_1058 sprite, int light) {}

	/**
	 * Both arrays are [rows + 1][cols + 1], and emit takes the column count from the first row.
	 */
	private record Ribbon(class_243[][] points, float[][] alpha) {}
}
