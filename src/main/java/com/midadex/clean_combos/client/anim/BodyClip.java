package com.midadex.clean_combos.client.anim;

import com.midadex.clean_combos.combat.Grip;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.SwingGeometry;
import com.midadex.clean_combos.combat.SwingSide;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.class_2960;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * The runtime body-clip adapter: which clip a swing plays and <em>when</em> inside that clip the authored swing
 * happens.
 *
 * <p>Clip timing is <em>content</em> — keyframe seconds for the wound-up pose, the centre of the swing,
 * follow-through and end. {@link #attackTick(PlannedSwing, float)} resamples the swing's elapsed ticks onto those
 * poses as a piecewise-linear map over the strike timeline of {@link SwingGeometry}, so wind-up, strike and
 * follow-through line up with gameplay.
 */
public enum BodyClip {
    /**
     * Pose times per clip, in seconds: wound up, swing centre, follow-through, end. They are read
     * as four consecutive legs, so keep them non-decreasing. SWING becomes 7.5, 10.12, 15 and 20
     * ticks.
     */
    SWING ("swing_left_to_right",   "swing_left_to_right_2h",  0.375F, 0.506F, 0.75F, 1F),
    SLAM  ("slam_left_to_right",    null,                      0.625F, 0.672F, 0.75F, 1F),
    THRUST("thrust_left_to_right",  "thrust_left_to_right_2h", 0.375F, 0.750F, 0.875F, 1F),
    UNARMED("unarmed_left_to_right", null,                     0.333F, 0.375F, 0.708F, 1F),
    /** Timed through {@link #lungeTick}. */
    LUNGE ("lunge_left_to_right",  null,                       0.25F, 0.25F, 0.25F, 0.5F);

    /**
     * Game ticks per second, used to turn authored seconds into ticks; 0.375 s becomes 7.5 ticks.
     */
    private static final float TPS = 20F;

    private final class_2960 id;
    /** The two-handed authoring of the same clip, or {@code null} when there is none. */
    private final @Nullable class_2960 twoHandedId;

    /** The clip's key poses, in clip ticks: wound up, swing centre, follow-through and end. */
    private final float woundUp, centre, followThrough, end;

    /** The pose times are given in <em>seconds</em>, as authored, and stored as ticks. */
    BodyClip(String name, @Nullable String twoHandedName,
             float woundUpSeconds, float centreSeconds, float followThroughSeconds, float endSeconds) {
        this.id = class_2960.method_60655("clean_combos", name);
        this.twoHandedId = twoHandedName != null ? class_2960.method_60655("clean_combos", twoHandedName) : null;
        // Stored as fractional ticks, so a pose can fall between game ticks, e.g. 0.506 s gives
        // 10.12.
        this.woundUp = woundUpSeconds * TPS;
        this.centre = centreSeconds * TPS;
        this.followThrough = followThroughSeconds * TPS;
        this.end = endSeconds * TPS;
    }

    /** The animation from the player-animator registry, or {@code null} when the clip is not loaded. */
    public @Nullable KeyframeAnimation animation() {
        return lookup(id);
    }

    /**
     * The clip to actually play for {@code swing}: the two-handed authoring when {@link #playsTwoHanded} holds,
     * otherwise {@link #animation()}.
     */
    public @Nullable KeyframeAnimation animationFor(PlannedSwing swing) {
        KeyframeAnimation twoHanded = playsTwoHanded(swing) ? lookup(twoHandedId) : null;
        return twoHanded != null ? twoHanded : animation();
    }

    /** {@code true} when this swing is two-handed and the two-handed variant of the clip is loaded. */
    public boolean playsTwoHanded(PlannedSwing swing) {
        // The two-handed clip is used only if it is actually registered. Otherwise the swing falls
        // back to the one-handed clip, and mirroring then uses the track reflection instead of the
        // arm swap.
        return swing.grip() == Grip.TWO_HANDED && twoHandedId != null && lookup(twoHandedId) != null;
    }

    private static @Nullable KeyframeAnimation lookup(@Nullable class_2960 id) {
        IPlayable playable = id != null ? PlayerAnimationRegistry.getAnimation(id) : null;
        // A registered playable that is not a KeyframeAnimation reads as not loaded.
        return playable instanceof KeyframeAnimation keyframes ? keyframes : null;
    }

    /**
     * The clip for a moveset:
     * <ul>
     *   <li><b>SWING</b> — {@code swing_left_to_right}.</li>
     *   <li><b>CHOP / AERIAL</b> — {@code slam_left_to_right}.</li>
     *   <li><b>THRUST</b> — {@code thrust_left_to_right}.</li>
     *   <li><b>FIST</b> — {@code unarmed_left_to_right}.</li>
     * </ul>
     */
    public static @Nullable BodyClip forMoveset(Moveset moveset) {
        // This switch has no default, so every new Moveset constant must be mapped here before it
        // compiles.
        return switch (moveset) {
            case SWING -> SWING;
            case CHOP, AERIAL -> SLAM;
            case THRUST -> THRUST;
            case FIST -> UNARMED;
        };
    }

    /**
     * Whether the attack plays the left-to-right authoring reflected onto the right side. The authored clips swing
     * left-to-right, so every right-side step mirrors.
     */
    public static boolean mirrored(PlannedSwing swing) {
        return swing.step().side() == SwingSide.RIGHT;
    }

    /**
     * The clip tick at which an attack that has spent {@code elapsed} ticks is playing.
     *
     * <p>The swing's timeline is split at the strike start, the contact tick (end of windup) and the strike end; each
     * leg maps linearly onto the clip's wound-up, centre, follow-through and end poses. The result is in clip ticks,
     * and because it is a function of elapsed ticks rather than an accumulator, it can be sampled at any time.
     */
    public float attackTick(PlannedSwing swing, float elapsed) {
        int contactTick = swing.effectiveWindupTicks();
        // The whole swing in ticks: windup to contact, then the full recovery.
        float total = contactTick + swing.effectiveRecoveryTotalTicks();

        float strikeStart = SwingGeometry.strikeStart(contactTick);
        float strikeEnd = SwingGeometry.strikeEnd(contactTick);
        // Keep the last leg strictly positive: the strike end never reaches the end of the swing.
        strikeEnd = Math.min(strikeEnd, total - 0.01F);

        // The boundaries use <=, so each leg ends exactly on its pose and the legs join without a
        // jump. A zero-length leg resolves to its end pose through remap.
        if (elapsed <= strikeStart) {
            // Settling into the wound-up pose.
            return remap(elapsed, 0, strikeStart, 0, woundUp);
        }
        if (elapsed <= contactTick) {
            // From wound up to the centre of the swing at contact.
            return remap(elapsed, strikeStart, contactTick, woundUp, centre);
        }
        if (elapsed <= strikeEnd) {
            // From contact through to the follow-through.
            return remap(elapsed, contactTick, strikeEnd, centre, followThrough);
        }
        // Past the strike, ease to the clip's end over the remaining recovery.
        return remap(elapsed, strikeEnd, total, followThrough, end);
    }

    /**
     * Lunge retiming: wound up over {@code pushTicks}, then eased to the clip's end by {@code settleBy} (at least one
     * tick after the push).
     */
    public float lungeTick(float elapsed, int pushTicks, float settleBy) {
        if (elapsed <= pushTicks) {
            return remap(elapsed, 0, pushTicks, 0, woundUp);
        }
        // The settle leg is at least one tick long. With pushTicks 4 and settleBy 3, the clip
        // eases from woundUp to end over ticks 4 to 5.
        return remap(elapsed, pushTicks, Math.max(settleBy, pushTicks + 1), woundUp, end);
    }

    // -- the one retiming rule --------------------------------------------------------------------------------------

    /** Piecewise-linear resample: {@code elapsed} in [{@code t0},{@code t1}] → the clip in [{@code c0},{@code c1}]. */
    private static float remap(float elapsed, float t0, float t1, float c0, float c1) {
        // A leg shorter than 1e-4 ticks jumps straight to its end pose instead of dividing by
        // almost zero.
        if (t1 - t0 < 1.0e-4F) {
            return c1;
        }
        // The fraction is clamped to [0,1], so elapsed outside the leg holds that leg's boundary
        // pose. For example, remap(5, 0, 10, 0, 7.5) gives 3.75.
        return class_3532.method_16439(class_3532.method_15363((elapsed - t0) / (t1 - t0), 0, 1), c0, c1);
    }

}
