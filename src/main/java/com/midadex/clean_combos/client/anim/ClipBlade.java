package com.midadex.clean_combos.client.anim;

import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.SwingGeometry;
import com.midadex.clean_combos.combat.SwingHand;
import com.midadex.clean_combos.config.CleanCombosConfig;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The blade endpoints as a <em>pure function of progress and the facing snapshot</em> — same inputs, same answer.
 *
 * <p>Every arm rotation enters through one helper ({@link #armFrame}), and progress is mapped into clip ticks
 * through {@link BodyClip#attackTick}, the same retiming the arm uses.
 */
public final class ClipBlade {

    /** Held-item carry pitch of {@code -PI/10}, added to the arm's clip rotation. */
    private static final float VANILLA_HOLD_PITCH = (float) (-Math.PI / 10);
    /** Neck height in model pixels. */
    private static final double NECK_PIXELS = 24.0;
    /** Blocks per model pixel. */
    private static final double MODEL_SCALE = 0.05859375;
    /**
     * The neck height scales with entity height over this value. At height 1.8 the neck sits 24 ×
     * 0.05859375 = 1.40625 blocks up.
     */
    private static final double STANDARD_HEIGHT = 1.8;
    /** Fallback held-item orientation in the right hand, used when no item display is available. */
    private static final Matrix3f DEFAULT_RIGHT_DISPLAY = new Matrix3f().rotationXYZ(0F, (float) (-Math.PI / 2), 0.9599311F);

    /**
     * The mirror image of the right-hand fallback: the Y and Z rotations are negated.
     */
    private static final Matrix3f DEFAULT_LEFT_DISPLAY = new Matrix3f().rotationXYZ(0F, (float) (Math.PI / 2), -0.9599311F);

    private final PlannedSwing swing;
    private final BodyClip clip;
    private final KeyframeAnimation animation;
    private final boolean mirror;
    /** A mirrored two-handed swing leads with the other arm track and reflects the right arm's blade. */
    private final boolean swapArms;
    private final boolean leadIsRight;
    /** The held blade direction from {@link SwingPoses#itemDisplay}, or the fallback display. */
    private final Vector3f heldBlade;
    /** The held edge direction from {@link SwingPoses#itemDisplay}, or the fallback display. */
    private final Vector3f heldEdge;
    /** The neck in world space — where the model-space points are placed from. */
    private final class_243 neck;
    /** The frozen world placement used to route every model-space point. */
    private final SwingGeometry.Frame yawFrame;

    /**
     * The blade endpoints and the grip, all in world space.
     *
     * @param hand the grip position
     * @param blade the direction of the blade's length, hand → tip
     * @param edge the edge's face direction
     */
    public record Pose(class_243 hand, class_243 blade, class_243 edge) {}

    /**
     * NaN never compares equal, so the first at() call always computes, whatever progress is asked
     * for.
     */
    private float cachedProgress = Float.NaN;
    private @Nullable Pose cached;

    private ClipBlade(PlannedSwing swing, BodyClip clip, KeyframeAnimation animation, boolean leadIsRight,
                      Vector3f heldBlade, Vector3f heldEdge, class_243 neck, SwingGeometry.Frame yawFrame) {
        this.swing = swing;
        this.clip = clip;
        this.animation = animation;
        this.mirror = BodyClip.mirrored(swing);
        // Fixed at construction. A swing whose two-handed clip loads later keeps the arm choice it
        // started with.
        this.swapArms = swapsArms(clip, swing);
        this.leadIsRight = leadIsRight;
        this.heldBlade = heldBlade;
        this.heldEdge = heldEdge;
        this.neck = neck;
        this.yawFrame = yawFrame;
    }

    /** Whether the clip drives this swing: clip-only animation is enabled and the moveset has a clip. */
    public static boolean drives(PlannedSwing swing) {
        return CleanCombosConfig.get().clipOnlyAnimation && BodyClip.forMoveset(swing.profile().moveset()) != null;
    }

    /**
     * Which arm leads the swing: the main hand's side, or the other side for an off-hand attack.
     */
    public static boolean leadIsRight(class_1309 attacker, PlannedSwing swing) {
        boolean mainIsRight = attacker.method_6068() == class_1306.field_6183;
        // An off-hand attack leads with the arm opposite the main arm.
        return swing.hand() == SwingHand.OFF ? !mainIsRight : mainIsRight;
    }

    /**
     * Whether the arm tracks swap: only a mirrored swing that plays the two-handed clip leads with the left track.
     */
    static boolean swapsArms(BodyClip clip, PlannedSwing swing) {
        // A mirrored one-handed swing reflects the lead track through armTrack instead. Only the
        // two-handed clip swaps tracks and reflects the right arm's blade.
        return BodyClip.mirrored(swing) && clip.playsTwoHanded(swing);
    }

    /** The arm track that leads the swing, given the arm swap. */
    static String leadTrack(boolean swapArms) {
        return swapArms ? "leftArm" : "rightArm";
    }

    /** The other arm track. */
    static String otherTrack(boolean swapArms) {
        return swapArms ? "rightArm" : "leftArm";
    }

    /**
     * The blade endpoints of the right-arm track at {@code tick}, built through {@link #armFrame} and reflected
     * across the body plane (the lateral component negated).
     *
     * @return the blade direction then the edge direction, both bone-local and mirrored
     */
    static Vector3f[] mirroredBlade(KeyframeAnimation animation, float tick, Vector3f heldBlade, Vector3f heldEdge) {
        // The right-arm track is read unreflected, and the reflection is applied afterwards by
        // negating X of the transformed directions.
        Matrix3f armFrame = armFrame(armTrack(animation, "rightArm", tick, false)[0]);
        Vector3f blade = armFrame.transform(new Vector3f(heldBlade));
        Vector3f edge = armFrame.transform(new Vector3f(heldEdge));
        blade.x = -blade.x;
        edge.x = -edge.x;
        return new Vector3f[]{blade, edge};
    }

    /**
     * The arm's rotation frame: the clip rotation (x = pitch, y = yaw, z = roll) plus {@link #VANILLA_HOLD_PITCH},
     * composed as {@code rotationZ·rotationY·rotationX}, then {@code rotateX(-PI/2)} and {@code rotateY(PI)} into the
     * held-item frame.
     */
    private static Matrix3f armFrame(Vector3f clipRotation) {
        // The sampled rotation is copied so the caller's vector is not modified by the hold-pitch
        // add.
        Vector3f rotation = new Vector3f(clipRotation).add(VANILLA_HOLD_PITCH, 0F, 0F);
        return new Matrix3f().rotationZYX(rotation.z, rotation.y, rotation.x)
                .rotateX((float) (-Math.PI / 2)).rotateY((float) Math.PI);
    }

    /**
     * One arm track's pose at {@code tick}, optionally reflected (rotation to {@code (x, -y, -z)}, position X
     * negated).
     *
     * @return the arm's rotation then position
     */
    static Vector3f[] armTrack(KeyframeAnimation animation, String track, float tick, boolean reflect) {
        Vector3f rotation = ClipSampler.sample(animation, track, TransformType.ROTATION, tick);
        Vector3f position = ClipSampler.sample(animation, track, TransformType.POSITION, tick);
        if (reflect) {
            // Reflecting across the body plane keeps pitch and flips yaw and roll. Position
            // reflects by negating only X.
            rotation.set(rotation.x, -rotation.y, -rotation.z);
            position.set(-position.x, position.y, position.z);
        }
        return new Vector3f[]{rotation, position};
    }

    /**
     * The render-tick endpoints for {@code attacker}'s live attack, or {@code null} when the clip does not drive it
     * or is not loaded. The session's facing yaw and pitch place the model-space points in the world.
     */
    public static @Nullable ClipBlade of(class_1309 attacker, AttackSession session, float tickDelta) {
        PlannedSwing swing = session.swing();
        if (!drives(swing)) {
            return null;
        }
        BodyClip clip = BodyClip.forMoveset(swing.profile().moveset());
        KeyframeAnimation animation = clip != null ? clip.animationFor(swing) : null;
        if (animation == null) {
            return null;
        }
        boolean leadIsRight = leadIsRight(attacker, swing);
        // The held blade direction from the item's display, for the leading hand.
        SwingPoses.ItemDisplay itemDisplay = SwingPoses.itemDisplay(
                swing.weapon(), attacker, !leadIsRight);
        // Without an item display, fall back to the default held orientation.
        Matrix3f fallback = leadIsRight ? DEFAULT_RIGHT_DISPLAY : DEFAULT_LEFT_DISPLAY;
        Vector3f heldBlade = itemDisplay != null ? itemDisplay.blade() : fallback.transform(new Vector3f(SwingPoses.ITEM_BLADE));
        Vector3f heldEdge = itemDisplay != null ? itemDisplay.edge() : fallback.transform(new Vector3f(SwingPoses.ITEM_EDGE));
        // The neck height scales with entity height: a 0.9-tall entity gives 0.703125 blocks.
        double neckHeight = NECK_PIXELS * MODEL_SCALE * attacker.method_17682() / STANDARD_HEIGHT;
        class_243 neck = attacker.method_30950(tickDelta).method_1031(0, neckHeight, 0);
        SwingGeometry.Frame yawFrame = SwingGeometry.Frame.of(
                neck, session.facingYaw(attacker, tickDelta), session.facingPitch(attacker, tickDelta));
        return new ClipBlade(swing, clip, animation, leadIsRight, heldBlade, heldEdge, neck, yawFrame);
    }

    /**
     * The endpoints at progress {@code [0,1]} — pure in {@code progress}, memoised for the last progress asked.
     */
    public Pose at(float progress) {
        // Exact float equality. Only the last progress is remembered, and a new progress value
        // overwrites the cache.
        if (cached != null && progress == cachedProgress) {
            return cached;
        }

        // Progress is first eased into elapsed ticks, then retimed into clip ticks by the same
        // rule the arm animation uses.
        float tick = clip.attackTick(swing, elapsedAt(progress));

        Vector3f bodyRotation = ClipSampler.sample(animation, "body", TransformType.ROTATION, tick);
        if (mirror) {
            // Mirroring across the body plane flips yaw (Y) and roll (Z).
            bodyRotation.set(bodyRotation.x, -bodyRotation.y, -bodyRotation.z);
        }
        // Rotation order: about Z, then Y, then X.
        Quaternionf body = new Quaternionf().rotateZ(bodyRotation.z).rotateY(bodyRotation.y).rotateX(bodyRotation.x);

        // The lead arm: the base shoulder position plus the track's offset, rotated by the arm frame.
        Vector3f[] arm = armTrack(animation, leadTrack(swapArms), tick, mirror);
        Matrix3f armFrame = armFrame(arm[0]);
        // The shoulder in model pixels.
        Vector3f shoulder = new Vector3f(leadIsRight ? -5 : 5, 2, 0).add(arm[1]);
        // The hand, relative to the shoulder.
        Vector3f hand = armFrame.transform(new Vector3f(leadIsRight ? 1 : -1, 2, -10)).add(shoulder);
        // The blade endpoints: the lead arm's own frame, or the right arm's reflected when the arms swap.
        Vector3f blade;
        Vector3f edge;
        if (swapArms) {
            Vector3f[] mirrored = mirroredBlade(animation, tick, heldBlade, heldEdge);
            blade = mirrored[0];
            edge = mirrored[1];
        } else {
            blade = armFrame.transform(new Vector3f(heldBlade));
            edge = armFrame.transform(new Vector3f(heldEdge));
        }

        // Model pixels → blocks, rotated by the body, placed from the neck.
        class_243 handWorld = neck.method_1019(toWorld(hand, body).method_1021(MODEL_SCALE));
        cached = new Pose(handWorld,
                toWorld(blade, body).method_1029(),
                toWorld(edge, body).method_1029());
        cachedProgress = progress;
        return cached;
    }

    /**
     * Model space → world offset: the body rotation applied to the model point (x and y negated), then laid onto the
     * frozen facing frame: forward along {@code -z}, right along x, up along y.
     */
    private class_243 toWorld(Vector3f model, Quaternionf body) {
        // Model X and Y are negated before the body rotation, so the model's axes line up with the
        // facing frame's right and up.
        Vector3f local = body.transform(new Vector3f(-model.x, -model.y, model.z));
        double forward = -local.z;
        double right = local.x;
        double up = local.y;
        return yawFrame.forward().method_1021(forward)
                .method_1019(yawFrame.right().method_1021(right))
                .method_1019(yawFrame.up().method_1021(up));
    }

    /** The elapsed tick for {@code progress}, eased across the strike window. */
    private float elapsedAt(float progress) {
        int windup = swing.effectiveWindupTicks();
        float strikeStart = SwingGeometry.strikeStart(windup);
        float strikeEnd = SwingGeometry.strikeEnd(windup);
        // The clamp keeps 1 - 2p inside [-1,1]; outside that range asin returns NaN.
        float p = class_3532.method_15363(progress, 0, 1);
        // This inverts smoothstep: u solves 3u² - 2u³ = p. p = 0 gives 0, p = 0.5 gives 0.5 and p
        // = 1 gives 1, and elapsed moves fastest in progress near both ends.
        float u = 0.5F - (float) Math.sin(Math.asin(1 - 2 * p) / 3D);
        // Progress covers only the strike window, so poses before strikeStart or after strikeEnd
        // are never sampled here.
        return strikeStart + u * (strikeEnd - strikeStart);
    }

}
