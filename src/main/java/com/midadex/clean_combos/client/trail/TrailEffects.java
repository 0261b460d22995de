package com.midadex.clean_combos.client.trail;

import com.midadex.clean_combos.combat.AttackSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_9799;

/**
 * Owns every trail currently in flight, ticking and rendering them. Entirely client-side.
 */
public final class TrailEffects {
	private TrailEffects() {}

	private static final List<TrailEffect> ACTIVE = new ArrayList<>();
	/**
	 * One buffer of 1 << 18 = 262144 bytes is shared by every trail and pass.
	 */
	private static final class_4597.class_4598 BUFFERS =
		class_4597.method_22991(new class_9799(1 << 18));

	/** Trails whose attacker is farther than this from the camera are not drawn. */
	private static final double RENDER_DISTANCE = 96.0;

	public static void spawn(class_1309 attacker, AttackSession session) {
		ACTIVE.add(new TrailEffect(
			session,
			attacker,
			MaterialTint.paletteFor(session.swing().weapon()),
			visualScale(session.swing().profile().range()),
			ThreadLocalRandom.current().nextInt()
		));
	}

	public static void tick() {
		for (Iterator<TrailEffect> iterator = ACTIVE.iterator(); iterator.hasNext();) {
			TrailEffect effect = iterator.next();
			effect.tick();
			// Removing through the iterator prunes expired trails without breaking the iteration.
			if (effect.isExpired()) iterator.remove();
		}
	}

	public static void render(class_4587 matrices, class_4184 camera, float tickDelta) {
		// When nothing is active, this skips the matrix push and every flush.
		if (ACTIVE.isEmpty()) return;

		class_243 cameraPos = camera.method_19326();
		matrices.method_22903();
		// Shifting by the negative camera position lets trails be drawn in world coordinates. The
		// pop at the end must stay paired with this push.
		matrices.method_22904(-cameraPos.field_1352, -cameraPos.field_1351, -cameraPos.field_1350);

		// Cull once up front, so every pass iterates only the visible trails.
		List<TrailEffect> visible = new ArrayList<>(ACTIVE.size());
		for (TrailEffect effect : ACTIVE) {
			// A squared comparison avoids a square root: 96² = 9216.
			if (effect.attacker().method_19538().method_1025(cameraPos) <= RENDER_DISTANCE * RENDER_DISTANCE) visible.add(effect);
		}

		// Pass-major: the shared immediate buffer is flushed after each pass, so the
		// passes are drawn in Pass.ORDER.
		for (TrailRenderer.Pass pass : TrailRenderer.Pass.ORDER) {
			for (TrailEffect effect : visible) {
				TrailRenderer.render(effect, pass, matrices, BUFFERS, tickDelta);
			}
			BUFFERS.method_22993();
		}

		matrices.method_22909();
	}

	public static void clear() {
		ACTIVE.clear();
		MaterialTint.invalidate();
	}

	/**
	 * Maps a weapon's real attack range to the trail's drawn radius, as a scale factor.
	 *
	 * <p>Ranges up to the knee are drawn as-is; beyond it the drawn radius is
	 * compressed logarithmically.
	 */
	private static float visualScale(double realRange) {
		final double knee = TrailStyle.VISUAL_REACH_KNEE;
		final double softness = TrailStyle.VISUAL_REACH_SOFTNESS;
		// At or below the knee, no scaling is applied.
		if (realRange <= knee || realRange <= 1.0E-4) return 1.0F;

		// Continuous at the knee (matching slope) and concave after, never exceeding reality.
		double visual = knee + softness * Math.log1p((realRange - knee) / softness);
		// Worked example: range 7.5 gives 3.5 + 2·ln(1 + 2) ≈ 5.70, so the scale is ≈ 0.76.
		return (float) Math.min(1.0, visual / realRange);
	}
}
