package com.midadex.clean_combos.combat;

/**
 * One attacker's combo chain. A grounded first swing opens a window for the second: it opens at
 * the tick given when the swing starts (the end of the swing) and stays open for the grace ticks.
 * A second swing, or a missed window, brings the chain back to the first slot.
 */
public final class ComboTracker {
	/** Whether the last swing was a first slot, so a second may still follow. */
	private boolean chainPending;
	/** The first tick of the chain window. */
	private long opensAt;
	/** How many ticks the window stays open. */
	private int graceTicks;

	/** SECOND while the chain window is open at {@code now}, otherwise FIRST. */
	public ComboSlot nextSlot(long now) {
		return this.canChain(now, 0) ? ComboSlot.SECOND : ComboSlot.FIRST;
	}

	/**
	 * Whether a second swing may chain at {@code now}, accepting it up to
	 * {@code toleranceTicks} before the window opens or after it closes.
	 */
	public boolean canChain(long now, int toleranceTicks) {
		// With the window opening at 113, grace 8 and tolerance 6, ticks 107 through 126 chain.
		return this.chainPending
				&& now >= this.opensAt - toleranceTicks
				&& now < this.opensAt + this.graceTicks + toleranceTicks;
	}

	/**
	 * Records a started swing. After a first swing the window opens at {@code chainOpensAt} for
	 * {@code graceTicks} ticks; after a second the next swing is a first again.
	 */
	public void onSwingStarted(ComboSlot slot, long chainOpensAt, int graceTicks) {
		this.chainPending = slot == ComboSlot.FIRST;
		this.opensAt = chainOpensAt;
		this.graceTicks = graceTicks;
	}

	/** Pushes the chain window back, so time frozen in hitstop doesn't eat into it. */
	public void extendChain(int ticks) {
		this.opensAt += ticks;
	}

	public void reset() {
		this.chainPending = false;
	}
}
