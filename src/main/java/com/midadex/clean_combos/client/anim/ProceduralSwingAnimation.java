package com.midadex.clean_combos.client.anim;

import com.midadex.clean_combos.client.ClientCombat;
import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.SwingGeometry;
import com.midadex.clean_combos.combat.SwingHand;
import com.midadex.clean_combos.combat.SwingStep;
import com.midadex.clean_combos.config.CleanCombosClientConfig;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_742;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The swing as a layerable animation: while the player has a live attack session, the lead and support arms, the
 * torso and the held item follow the swing. The moveset's body clip poses them when it drives the swing and is
 * loaded; otherwise they are aimed procedurally along the swing geometry's blade. A lunge plays the lunge clip on
 * the legs.
 */
public final class ProceduralSwingAnimation implements IAnimation {

    /**
     * The layer the animation event made for each player, for {@link #layerFor}. The layer holds its player, so it is
     * held weakly here too, or no player would ever leave the map.
     */
    private static final Map<class_742, WeakReference<ProceduralSwingAnimation>> LAYERS = new WeakHashMap<>();

    /** The bones a body clip poses besides the arms. */
    private static final String[] CLIP_BONES = {"body", "torso"};
    /** The bones the lunge clip poses; the upper body belongs to the swing. */
    private static final String[] LUNGE_BONES = {"rightLeg", "leftLeg"};

    /** First-person configuration that shows the arms and the held items. */
    private static final FirstPersonConfiguration ARMS_AND_ITEMS =
            new FirstPersonConfiguration(true, true, true, true);
    /** First-person configuration that shows only the held items, not the arms. */
    private static final FirstPersonConfiguration ITEMS_ONLY =
            new FirstPersonConfiguration(false, false, true, true);

    private final class_742 player;

    /** Offsets added onto the base transform, per bone. Rebuilt on every setupAnim. */
    private final Map<String, Vector3f> rotation = new HashMap<>();
    private final Map<String, Vector3f> position = new HashMap<>();
    /** Procedural arm rotations, blended over the base rotation by {@link #weight}. */
    private final Map<String, SwingPoses.Pose> aimed = new HashMap<>();
    /** This frame's pose weight from {@link SwingGeometry#sample}. */
    private float weight;

    /** The session {@link #display} was measured for; the weapon does not change within a swing. */
    private @Nullable AttackSession displaySession;
    private @Nullable SwingPoses.ItemDisplay display;

    public ProceduralSwingAnimation(class_742 player) {
        this.player = player;
        LAYERS.put(player, new WeakReference<>(this));
    }

    /** The swing layer the animation event made for {@code player}, or {@code null} when none was made. */
    public static @Nullable ProceduralSwingAnimation layerFor(class_742 player) {
        // Matched by identity: an entity's hash may follow its network id, which can be assigned after the player
        // (and so this layer) was made.
        for (Map.Entry<class_742, WeakReference<ProceduralSwingAnimation>> entry : LAYERS.entrySet()) {
            if (entry.getKey() == player) {
                return entry.getValue().get();
            }
        }
        return null;
    }

    @Override public boolean isActive() {
        return ClientCombat.sessionFor(player) != null;
    }

    /** The pose is a function of the session's elapsed ticks, so nothing advances here. */
    @Override public void tick() {
    }

    @Override public void setupAnim(float tickDelta) {
        rotation.clear();
        position.clear();
        aimed.clear();
        weight = 0F;
        AttackSession session = ClientCombat.sessionFor(player);
        if (session == null) {
            return;
        }
        PlannedSwing swing = session.swing();
        // Frozen during hitstop, so the pose holds still with the swing.
        float elapsed = session.elapsed(tickDelta);
        boolean leadIsRight = ClipBlade.leadIsRight(player, swing);
        if (!poseFromClip(swing, elapsed, leadIsRight)) {
            poseProcedurally(session, swing, elapsed, tickDelta, leadIsRight);
        }
        poseLunge(swing, elapsed);
    }

    /**
     * Pose the arms, body and torso from the body clip at the swing's retimed clip tick, as offsets on the base. The
     * arm tracks follow {@link ClipBlade}'s choice, so the drawn arm matches the blade it traces.
     *
     * @return {@code false} when the clip does not drive this swing or is not loaded
     */
    private boolean poseFromClip(PlannedSwing swing, float elapsed, boolean leadIsRight) {
        BodyClip clip = ClipBlade.drives(swing) ? BodyClip.forMoveset(swing.profile().moveset()) : null;
        KeyframeAnimation animation = clip != null ? clip.animationFor(swing) : null;
        if (animation == null) {
            return false;
        }
        float tick = clip.attackTick(swing, elapsed);
        boolean mirror = BodyClip.mirrored(swing);
        boolean swapArms = ClipBlade.swapsArms(clip, swing);
        add(leadBone(leadIsRight), ClipBlade.armTrack(animation, ClipBlade.leadTrack(swapArms), tick, mirror));
        add(leadBone(!leadIsRight), ClipBlade.armTrack(animation, ClipBlade.otherTrack(swapArms), tick, mirror));
        for (String bone : CLIP_BONES) {
            // armTrack reads and reflects any bone's track the same way.
            add(bone, ClipBlade.armTrack(animation, bone, tick, mirror));
        }
        return true;
    }

    /**
     * Aim the arms along the swing geometry's blade: the torso turns with the swing, the lead arm points along the
     * blade from the turned torso, a two-handed grip brings the support arm along, and the held item is turned so
     * its blade and edge lie on the swing's, pivoting about the grip.
     */
    private void poseProcedurally(AttackSession session, PlannedSwing swing, float elapsed, float tickDelta,
            boolean leadIsRight) {
        Moveset.PoseFamily family = swing.profile().moveset().poseFamily;
        SwingStep step = swing.step();
        SwingGeometry.Sample sample = SwingGeometry.sample(swing, elapsed);
        float progress = sample.progress();
        float pitch = session.facingPitch(player, tickDelta);
        weight = sample.weight();

        Vector3f body = new Vector3f(0F, SwingPoses.torsoYaw(family, step, progress, pitch, leadIsRight) * weight, 0F);
        rotation.put("body", new Vector3f(body));
        SwingPoses.Pose lead = SwingPoses.leadArm(family, step, progress, pitch, body);
        aimed.put(leadBone(leadIsRight), lead);
        if (swing.hand() == SwingHand.BOTH) {
            aimed.put(leadBone(!leadIsRight), SwingPoses.supportArm(lead, leadIsRight));
        }

        SwingPoses.ItemDisplay held = displayFor(session, swing, leadIsRight);
        if (held == null) {
            return;
        }
        Vector3f blade = SwingPoses.bladeModel(family, step, progress, pitch, body);
        Vector3f edge = SwingPoses.edgeModel(family, step, progress, pitch, body);
        Vector3f full = SwingPoses.itemRotation(blade, edge, lead, held);
        if (full == null) {
            return;
        }
        // Eased in and out with the arms: a slerp from the held display by the pose weight, in the same Z, Y, X
        // order the Euler angles were taken in.
        Quaternionf turn = new Quaternionf().slerp(
                new Quaternionf().rotateZ(full.z).rotateY(full.y).rotateX(full.x), weight);
        String item = leadIsRight ? "rightItem" : "leftItem";
        // Read back through a matrix: JOML's quaternion getEulerAnglesZYX gets the X angle wrong.
        rotation.put(item, new Matrix3f().set(turn).getEulerAnglesZYX(new Vector3f()));
        position.put(item, SwingPoses.gripPivotOffset(turn, held));
    }

    /** The lead hand's item display, measured once per swing; {@code null} when the item has none. */
    private @Nullable SwingPoses.ItemDisplay displayFor(AttackSession session, PlannedSwing swing, boolean leadIsRight) {
        if (session != displaySession) {
            displaySession = session;
            display = SwingPoses.itemDisplay(swing.weapon(), player, !leadIsRight);
        }
        return display;
    }

    /**
     * While a swing that lunged pushes in, the lunge clip poses the legs: wound up over the lunge ticks, settled by
     * the start of the strike. A mirrored swing steps off the other foot.
     */
    private void poseLunge(PlannedSwing swing, float elapsed) {
        KeyframeAnimation lunge = swing.approached() ? BodyClip.LUNGE.animation() : null;
        if (lunge == null) {
            return;
        }
        float tick = BodyClip.LUNGE.lungeTick(elapsed, swing.lungeTicks(),
                SwingGeometry.strikeStart(swing.effectiveWindupTicks()));
        boolean mirror = BodyClip.mirrored(swing);
        for (String bone : LUNGE_BONES) {
            String source = mirror ? (bone.equals("rightLeg") ? "leftLeg" : "rightLeg") : bone;
            add(bone, ClipBlade.armTrack(lunge, source, tick, mirror));
        }
    }

    /** Adds a sampled rotation and position onto the bone's offsets. */
    private void add(String bone, Vector3f[] track) {
        rotation.computeIfAbsent(bone, b -> new Vector3f()).add(track[0]);
        position.computeIfAbsent(bone, b -> new Vector3f()).add(track[1]);
    }

    @Override public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f base) {
        Vector3f value = new Vector3f(base.getX(), base.getY(), base.getZ());
        boolean changed = false;
        SwingPoses.Pose pose = type == TransformType.ROTATION ? aimed.get(modelName) : null;
        if (pose != null) {
            SwingPoses.Pose blended = SwingPoses.blend(new SwingPoses.Pose(value.x, value.y, value.z), pose, weight);
            value.set(blended.pitch(), blended.yaw(), blended.roll());
            changed = true;
        }
        Vector3f offset = switch (type) {
            case ROTATION -> rotation.get(modelName);
            case POSITION -> position.get(modelName);
            default -> null;
        };
        if (offset != null) {
            value.add(offset);
            changed = true;
        }
        return changed ? new Vec3f(value.x, value.y, value.z) : base;
    }

    /** The third-person model in first person while swinging; otherwise none. */
    @Override public FirstPersonMode getFirstPersonMode(float tickDelta) {
        return ClientCombat.sessionFor(player) != null ? FirstPersonMode.THIRD_PERSON_MODEL : FirstPersonMode.NONE;
    }

    /** Arms are shown for a fist swing or when first-person arms are enabled; otherwise only the held items. */
    @Override public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
        AttackSession session = ClientCombat.sessionFor(player);
        boolean fist = session != null && session.swing().profile().moveset().isFist();
        return fist || CleanCombosClientConfig.get().firstPersonArms ? ARMS_AND_ITEMS : ITEMS_ONLY;
    }

    /**
     * One line for {@code /clean_combos item}: the live swing's moveset, phase and elapsed ticks, its pose progress
     * and weight, and whether a body clip or the procedural pose drives it; or that the layer is idle.
     */
    public String debugLine() {
        AttackSession session = ClientCombat.sessionFor(player);
        if (session == null) {
            return "Swing layer: idle";
        }
        PlannedSwing swing = session.swing();
        Moveset moveset = swing.profile().moveset();
        float elapsed = session.elapsed(0F);
        SwingGeometry.Sample sample = SwingGeometry.sample(swing, elapsed);
        StringBuilder line = new StringBuilder("Swing layer: ")
                .append(moveset.name().toLowerCase(Locale.ROOT)).append(" moveset, ")
                .append(session.phase().name().toLowerCase(Locale.ROOT))
                .append(String.format(Locale.ROOT, " %.1f/%d ticks", elapsed, session.totalTicks()))
                .append(session.isInHitstop() ? " (hitstop)" : "")
                .append(String.format(Locale.ROOT, ", progress %.2f, weight %.2f", sample.progress(), sample.weight()));
        BodyClip clip = BodyClip.forMoveset(moveset);
        KeyframeAnimation animation = clip != null ? clip.animationFor(swing) : null;
        if (!ClipBlade.drives(swing)) {
            line.append(", procedural (clip animation off)");
        } else if (animation == null) {
            line.append(", procedural (").append(clipName(clip)).append(" clip not loaded)");
        } else {
            line.append(", ").append(clipName(clip)).append(" clip")
                    .append(clip.playsTwoHanded(swing) ? " two-handed" : "")
                    .append(BodyClip.mirrored(swing) ? " mirrored" : "")
                    .append(String.format(Locale.ROOT, " at tick %.1f", clip.attackTick(swing, elapsed)));
        }
        if (swing.approached()) {
            line.append(BodyClip.LUNGE.animation() != null ? ", lunge clip" : ", lunge clip not loaded");
        }
        return line.toString();
    }

    private static String clipName(@Nullable BodyClip clip) {
        return clip != null ? clip.name().toLowerCase(Locale.ROOT) : "no";
    }

    private static String leadBone(boolean right) {
        return right ? "rightArm" : "leftArm";
    }
}
