package com.midadex.clean_combos.combat;

import net.minecraft.class_1309;

import org.jetbrains.annotations.Nullable;

/**
 * A live swing: elapsed time, the resolved target, the swing plane, and
 * hitstop.
 */
public final class AttackSession {
	/**
	 * The plan is fixed for the whole swing; only elapsed, hitstop and the tracker change.
	 */
	private final PlannedSwing swing;
	@Nullable
	private final class_1309 target;
	private final SwingTracker tracker;
	private int elapsed;
	private int hitstop;

	/** Whether the previous {@link #tick} was a hitstop freeze. */
	private boolean pausedLastTick;

	public AttackSession(PlannedSwing swing, @Nullable class_1309 target, float startYaw, float startPitch, float lookYaw, float lookPitch) {
		this.swing = swing;
		this.target = target;
		// A swing that lunged aims over the profile's acquire range; otherwise it uses the plain
		// range.
		this.tracker = new SwingTracker(startYaw, startPitch, lookYaw, lookPitch,
				swing.profile().tracking(), swing.effectiveWindupTicks(),
				swing.approached() ? swing.profile().acquireRange() : swing.profile().range());
	}

	/**
	 * Advances one tick, re-aiming during windup and holding the facing
	 * through recovery.
	 *
	 * @return {@code true} when the windup just completed and {@code attacker}
	 *         should strike
	 */
	public boolean tick(class_1309 attacker) {
		// During hitstop elapsed does not advance, so windup and recovery both stretch by the
		// freeze length; the facing is held, not re-aimed.
		if (this.hitstop > 0) {
			this.hitstop--;
			this.pausedLastTick = true;
			this.tracker.hold(attacker);
			return false;
		}
		this.pausedLastTick = false;
		this.elapsed++;
		int windup = this.swing.effectiveWindupTicks();
		// Re-aiming runs on every windup tick, including the strike tick itself, where elapsed
		// equals windup.
		if (this.elapsed <= windup) {
			this.tracker.tick(attacker, this.target);
		} else {
			this.tracker.hold(attacker);
		}
		// True on exactly one tick, the one on which elapsed reaches windup.
		return this.elapsed == windup;
	}

	public AttackPhase phase() {
		int windup = this.swing.effectiveWindupTicks();
		if (this.elapsed < windup) {
			return AttackPhase.WINDUP;
		}
		// STRIKE covers a single tick: with windup 5, ticks 0–4 are WINDUP, 5 is STRIKE and 6
		// onward is RECOVERY.
		return this.elapsed == windup ? AttackPhase.STRIKE : AttackPhase.RECOVERY;
	}

	/** Whole ticks elapsed. */
	public int elapsed() {
		return this.elapsed;
	}

	/** Fractional elapsed ticks, frozen during hitstop, for rendering. */
	public float elapsed(float partialTick) {
		// The partial tick is dropped while frozen so the rendered pose doesn't creep, and the
		// result is clamped to totalTicks.
		return Math.min(this.elapsed + (this.hitstop > 0 ? 0 : partialTick), this.totalTicks());
	}

	/** Freezes the swing for the given number of ticks. */
	public void applyHitstop(int ticks) {
		// The longer freeze wins: a shorter hitstop never cuts a running one short, and freezes
		// never add up.
		this.hitstop = Math.max(this.hitstop, ticks);
	}

	public boolean isInHitstop() {
		return this.hitstop > 0;
	}

	/** Whether the previous {@link #tick} was a hitstop freeze. */
	public boolean wasPausedLastTick() {
		return this.pausedLastTick;
	}

	public int totalTicks() {
		return this.swing.effectiveWindupTicks() + this.swing.effectiveRecoveryTotalTicks();
	}

	/** Whether this swing has reached its strike tick. */
	public boolean hasStruck() {
		return this.elapsed >= this.swing.effectiveWindupTicks();
	}

	/** Whether recovery is far enough along that a buffered input may cancel it. */
	public boolean canBeCancelled() {
		return this.canBeCancelled(0);
	}

	/**
	 * @param toleranceTicks how many ticks before the end of the recovery lock
	 *                       a cancel is still accepted
	 */
	public boolean canBeCancelled(int toleranceTicks) {
		// With windup 6, lock 4 and tolerance 2, a cancel is accepted from elapsed 8 onward. A
		// tolerance longer than the lock never reaches back into the windup.
		return this.elapsed >= this.swing.effectiveWindupTicks()
				+ Math.max(0, this.swing.effectiveRecoveryLockTicks() - toleranceTicks);
	}

	public boolean isFinished() {
		return this.elapsed >= this.totalTicks();
	}

	public PlannedSwing swing() {
		return this.swing;
	}

	@Nullable
	public class_1309 target() {
		return this.target;
	}

	public float facingYaw() {
		return this.tracker.facing();
	}

	public float facingYaw(class_1309 attacker, float tickDelta) {
		return this.tracker.facing(attacker, tickDelta);
	}

	public float facingPitch() {
		return this.tracker.pitch();
	}

	public float facingPitch(class_1309 attacker, float tickDelta) {
		return this.tracker.pitch(attacker, tickDelta);
	}
}
