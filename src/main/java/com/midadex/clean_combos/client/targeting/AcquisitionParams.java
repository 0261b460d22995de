package com.midadex.clean_combos.client.targeting;

/**
 * Tuning the acquirer reads each tick: the search range, the true combat reach (for the in-reach bonus),
 * the largest screen offset a candidate may have, and the score multiplier the current target gets.
 */
public record AcquisitionParams(double acquireRange, double trueReach, double maxScreenOffset, float stickiness) {}
