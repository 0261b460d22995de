package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.targeting.TargetRules;

import net.minecraft.class_1309;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Soft target tracking for one swing: on top of the player's own turn since
 * press, the facing is steered toward the target within a yaw envelope. The
 * tracking breaks for good when the target dies, is removed, leaves the
 * escape angle or moves beyond reach plus slack.
 */
public final class SwingTracker {
    /** The windup the steering rate is tuned for: shorter windups steer
     *  faster, longer ones slower (scale clamped to [0.5, 1.25]). */
    private static final float BASELINE_WINDUP_TICKS = 8.0f;
    /** Share of the remaining aim error corrected per tick, before the rate
     *  cap. */
    private static final float SMOOTHING_GAIN = 0.35f;
    /** Ticks over which the steering rate ramps up to full. */
    private static final float RATE_RAMP_TICKS = 2.0f;
    /** Distance past the reach at which tracking breaks. */
    private static final double ESCAPE_DISTANCE_SLACK = 1.5;
    /** Max pitch correction from tracking, degrees. */
    private static final float PITCH_ENVELOPE = 45.0F;
    /** Pitch limit of the tracked facing, degrees. */
    public static final float MAX_PITCH = 70.0F;

    /** Body yaw at press: the facing baseline. */
    private final float startYaw;
    /** Pitch at press, clamped to ±MAX_PITCH. */
    private final float startPitch;
    /** The look at press; the player's own turn is measured from it. */
    private final float lookYaw;
    private final float lookPitch;
    /** The yaw envelope: the max |trackYaw|, degrees. */
    private final float envelope;
    /** The yaw offset to the target beyond which the swing breaks: the
     *  envelope scaled by the budget's escape factor. */
    private final float escapeAngle;
    /** Max steering per tick, degrees, scaled by the windup length. */
    private final float ratePerTick;
    /** The distance envelope — strike reach plus the break slack. */
    private final double breakDistance;

    /** The player's own yaw turn since press. */
    private float turnYaw;
    /** The player's own pitch turn since press. */
    private float turnPitch;
    /** Yaw steering added on top of the player's turn, clamped to the
     *  envelope. */
    private float trackYaw;
    /** Pitch steering, clamped to PITCH_ENVELOPE and so that the total stays
     *  within ±MAX_PITCH. */
    private float trackPitch;
    /** Previous-tick steering values, for render interpolation. */
    private float prevTrackYaw;
    private float prevTrackPitch;

    /** Ticks tracked so far (rate ramp). */
    private int ticks;
    /** Set once the target is lost, escapes the angle or moves out of range. */
    private boolean broken;

    public SwingTracker(float startYaw, float startPitch, float lookYaw, float lookPitch,
                        TrackingBudget budget, int windupTicks, double reach) {
        this.startYaw = startYaw;
        // Only the baseline is clamped; the look pitch stays raw so the player's turn is measured
        // exactly.
        this.startPitch = class_3532.method_15363(startPitch, -MAX_PITCH, MAX_PITCH);
        this.lookYaw = lookYaw;
        this.lookPitch = lookPitch;
        this.envelope = budget.yawEnvelopeDeg();
        this.escapeAngle = budget.yawEnvelopeDeg() * budget.escapeFactor();
        // Duration-scaled steering: BASELINE_WINDUP / windup, clamped — a
        // longer windup steers gentler, a faster one tighter.
        float durationScale = class_3532.method_15363(
                BASELINE_WINDUP_TICKS / Math.max(1, windupTicks), 0.5f, 1.25f);
        this.ratePerTick = budget.yawRatePerTick() * durationScale;
        this.breakDistance = reach + ESCAPE_DISTANCE_SLACK;
    }

    /** Advances one tick: records the player's turn, then steers toward the
     *  target or breaks the tracking. */
    public void tick(class_1309 attacker, @Nullable class_1309 target) {
        // hold() runs first, even after breaking, so the player's own turn and the render
        // interpolation keep updating.
        hold(attacker);
        if (this.broken || target == null) {
            return;
        }
        // Breaking is permanent; a null target only skips steering for this tick.
        if (!target.method_5805() || target.method_31481()) {
            this.broken = true;
            return;
        }
        this.ticks++;
        float steeredYaw = this.startYaw + this.turnYaw;
        float desired = TargetRules.yawToward(attacker, target);
        // Escape is judged against the player's own facing, excluding steering, so steering cannot
        // keep a fleeing target caught.
        if (Math.abs(class_3532.method_15393(desired - steeredYaw)) > this.escapeAngle
                || TargetRules.reachDistance(attacker, target) > this.breakDistance) {
            this.broken = true;
            return;
        }
        // The rate ramps up: half the rate on the first tick, full from the second.
        float rate = this.ratePerTick * Math.min(1.0f, this.ticks / RATE_RAMP_TICKS);
        float error = class_3532.method_15393(desired - (steeredYaw + this.trackYaw));
        // Example: a 20° error asks for 7°, which is then limited to the rate.
        float step = class_3532.method_15363(error * SMOOTHING_GAIN, -rate, rate);
        this.trackYaw = class_3532.method_15363(this.trackYaw + step, -this.envelope, this.envelope);
        float steeredPitch = this.startPitch + this.turnPitch;
        // Pitch is not wrapped; it stays within ±90 and never crosses a seam.
        float pitchError = TargetRules.pitchToward(attacker, target) - (steeredPitch + this.trackPitch);
        float pitchStep = class_3532.method_15363(pitchError * SMOOTHING_GAIN, -rate, rate);
        // First the steering's own ±45° envelope, then a bound that keeps the player's pitch plus
        // steering within ±MAX_PITCH.
        this.trackPitch = class_3532.method_15363(
                class_3532.method_15363(this.trackPitch + pitchStep, -PITCH_ENVELOPE, PITCH_ENVELOPE),
                -MAX_PITCH - steeredPitch, MAX_PITCH - steeredPitch);
    }

    /** Records the player's own turn since press and keeps the previous
     *  steering values for interpolation, without steering. */
    public void hold(class_1309 player) {
        this.prevTrackYaw = this.trackYaw;
        this.prevTrackPitch = this.trackPitch;
        // The yaw turn is wrapped so crossing ±180 gives a small turn, not a 360° jump.
        this.turnYaw = class_3532.method_15393(player.method_36454() - this.lookYaw);
        this.turnPitch = player.method_36455() - this.lookPitch;
    }

    /** The facing at the last tick: start yaw plus the player's turn plus the
     *  steering. */
    public float facing() {
        return startYaw + turnYaw + trackYaw;
    }

    /** The interpolated facing for a render frame. */
    public float facing(class_1309 player, float partialTicks) {
        // Uses the player's interpolated yaw for this frame instead of the stored turnYaw, so the
        // facing follows mouse motion between ticks.
        return startYaw
                + class_3532.method_15393(player.method_5705(partialTicks) - lookYaw)
                + class_3532.method_16439(partialTicks, prevTrackYaw, trackYaw);
    }

    /** The pitch at the last tick: start pitch plus the player's turn plus
     *  the steering, clamped to ±MAX_PITCH. */
    public float pitch() {
        return clampPitch(startPitch + turnPitch + trackPitch);
    }

    /** The interpolated pitch for a render frame, clamped to ±MAX_PITCH. */
    public float pitch(class_1309 player, float partialTicks) {
        return clampPitch(startPitch + player.method_5695(partialTicks) - lookPitch
                + class_3532.method_16439(partialTicks, prevTrackPitch, trackPitch));
    }

    public boolean isBroken() {
        return broken;
    }

    /** Clamps a pitch to ±MAX_PITCH. */
    private static float clampPitch(float pitch) {
        return class_3532.method_15363(pitch, -MAX_PITCH, MAX_PITCH);
    }
}
