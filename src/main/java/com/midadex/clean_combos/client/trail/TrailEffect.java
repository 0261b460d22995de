package com.midadex.clean_combos.client.trail;

import com.midadex.clean_combos.client.ClientCombat;
import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.SwingGeometry;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * One weapon trail in flight. Holds the still-live {@link AttackSession} — age and
 * hitstop freezing are delegated to it rather than copied — plus the material
 * palette and visual scale, both computed once at spawn.
 */
final class TrailEffect {
	/**
	 * How close to the eye the trail's inner edge may sit, in world units, when the
	 * attacker is seen in first person.
	 */
	private static final float FIRST_PERSON_CLEARANCE = 1.25F;
	/** Ticks the trail takes to fade once the strike resolves. */
	static final int FADE_OUT_TICKS = 4;

	private final AttackSession session;
	private final class_1309 attacker;
	private final TrailPalette palette;
	private final float visualScale;
	private final int seed;
	private final int lifetime;

	private int age;

	TrailEffect(AttackSession session, class_1309 attacker, TrailPalette palette, float visualScale, int seed) {
		this.session = session;
		this.attacker = attacker;
		this.palette = palette;
		this.visualScale = visualScale;
		this.seed = seed;
		// The strike end is rounded up, then the fade is added, so the trail outlives its full
		// fade. A strike ending at 7.2 gives 8 + 4 = 12 ticks.
		this.lifetime = (int) Math.ceil(SwingGeometry.strikeEnd(session.swing().effectiveWindupTicks())) + FADE_OUT_TICKS;
	}

	AttackSession session() { return session; }
	PlannedSwing swing() { return session.swing(); }
	class_1309 attacker() { return attacker; }
	TrailPalette palette() { return palette; }
	float visualScale() { return visualScale; }
	int seed() { return seed; }

	/** Ticks elapsed, interpolated across the current frame unless in hitstop. */
	float elapsed(float tickDelta) {
		// During hitstop the frame fraction is dropped, so the trail holds still instead of
		// creeping within the tick.
		return age + (session.isInHitstop() ? 0.0F : tickDelta);
	}

	/** Leading-edge swing progress this frame, straight from {@link SwingGeometry}. */
	float leadingEdge(float tickDelta) {
		return SwingGeometry.sample(session.swing(), elapsed(tickDelta)).progress();
	}

	/** 1.0 until the strike ends, then falling to 0 across {@link #FADE_OUT_TICKS}. */
	float fade(float tickDelta) {
		float end = SwingGeometry.strikeEnd(session.swing().effectiveWindupTicks());
		float since = elapsed(tickDelta) - end;
		// One tick past the end gives 0.75, and four or more ticks give 0.
		return since <= 0.0F ? 1.0F : class_3532.method_15363(1.0F - since / FADE_OUT_TICKS, 0.0F, 1.0F);
	}

	/**
	 * Pushes the ribbon's inner edge out to {@link #FIRST_PERSON_CLEARANCE} when the
	 * attacker is the camera entity viewed in first person, and returns
	 * {@code base} untouched otherwise. The inner fraction only ever moves outward.
	 */
	float innerFraction(float base) {
		class_310 client = class_310.method_1551();
		// This is an identity check against the camera entity. Any other viewer or perspective
		// keeps the base value.
		if (attacker != client.method_1560() || !client.field_1690.method_31044().method_31034()) return base;

		// The clearance becomes a fraction of the drawn radius. A range of 3 at scale 1 gives 1.25
		// / 3 ≈ 0.417.
		return Math.max(base, FIRST_PERSON_CLEARANCE / (float) (session.swing().profile().range() * visualScale));
	}

	/** Advances one tick. Does not advance while the session was paused. */
	void tick() {
		// Paused ticks do not count, so the lifetime stretches by however long the session was
		// paused. A session that was replaced or dropped is no longer ticked, so its pause ends.
		if (session.wasPausedLastTick() && ClientCombat.sessionFor(attacker) == session) return;
		age++;
	}

	boolean isExpired() {
		// The attacker check ends the trail early, whatever its age.
		return age >= lifetime || attacker.method_31481();
	}
}
