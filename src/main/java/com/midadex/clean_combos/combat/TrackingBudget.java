package com.midadex.clean_combos.combat;

/**
 * How far a swing may steer toward its target.
 *
 * @param yawEnvelopeDeg the most yaw steering added on top of the player's turn, degrees
 * @param yawRatePerTick the most steering per tick, degrees
 * @param escapeFactor   the envelope times this is the angle past which the target escapes
 */
public record TrackingBudget(float yawEnvelopeDeg, float yawRatePerTick, float escapeFactor) {

}
