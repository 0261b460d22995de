package com.midadex.clean_combos.client.anim;

import com.midadex.clean_combos.client.ClientCombat;
import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.Grip;
import com.midadex.clean_combos.combat.SwingPlanner;
import com.midadex.clean_combos.config.CleanCombosClientConfig;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1306;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_742;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The combat stance as a layerable idle animation: while the player has attacked recently and stands still, frame 0
 * of one of four stance clips is faded in over the bind pose, as additive offsets on the listed bones.
 */
public final class IdleStanceAnimation implements IAnimation {

    /** The stance clips, one per grip. */
    private enum Stance {
        TWO_HANDED("idle_2h"),
        ONE_HANDED("idle_1h"),
        DUAL_WIELD("idle_dualwield"),
        UNARMED("idle_unarmed");

        final class_2960 id;

        Stance(String name) {
            id = class_2960.method_60655("clean_combos", name);
        }
    }

    /** The bones every stance drives — everything else stays untouched. */
    private static final String[] BONES = {"body", "head", "rightArm", "leftArm", "rightLeg", "leftLeg", "torso"};

    /** First-person configuration that shows the arms and the held items. */
    private static final FirstPersonConfiguration ARMS_AND_ITEMS =
            new FirstPersonConfiguration(true, true, true, true);
    /** First-person configuration that shows only the held items, not the arms. */
    private static final FirstPersonConfiguration ITEMS_ONLY =
            new FirstPersonConfiguration(false, false, true, true);

    /** Ticks to ramp the stance weight in and out. */
    private static final float BLEND_TICKS = 6F;
    /** The faster weight-out used while an attack has not yet struck. */
    private static final float ATTACK_CLEAR_TICKS = 2F;
    /** Combat lingers this many ticks past the last attack before the stance relaxes. */
    private static final int COMBAT_TICKS = 80;
    /** Below this limb speed the player counts as standing still. */
    private static final float STILL_LIMB_SPEED = 0.05F;

    private final class_742 player;

    /** The posed offset per bone, pre-scaled by the frame weight. */
    private final Map<String, Vector3f> rotation = new HashMap<>();
    /**
     * Rebuilt on every setupAnim. A bone missing from these maps leaves the base transform
     * unchanged.
     */
    private final Map<String, Vector3f> position = new HashMap<>();

    /** The stance currently posed, or {@code null} when none. */
    private @Nullable Stance shown;
    /** 0→1 weight of {@link #shown} — ramps in on arrival and out before the stance may change. */
    private float weight;
    /** The previous tick's weight, interpolated against {@link #weight} at render time. */
    private float prevWeight;
    /** The eased weight for this frame — the amount folded into {@link #rotation} and {@link #position}. */
    private float frameWeight;
    /** The most recent {@code player.age} an attack was alive — the combat linger clock (see {@link #COMBAT_TICKS}). */
    private int lastAttackAge = Integer.MIN_VALUE / 2;
    /**
     * The {@code player.age} the state was last evaluated for, so the state machine advances once per game tick
     * however often it is queried.
     */
    private int lastEvaluatedAge = Integer.MIN_VALUE;

    /**
     * The combat stance, but only while standing still; null otherwise. The weight ramps toward
     * this.
     */
    private @Nullable Stance wanted;
    /** The stance for the current grip while in combat, or {@code null} when out of combat or disabled. */
    private @Nullable Stance combat;
    /** Whether an attack is live and has not struck yet — speeds up the weight-out. */
    private boolean attacking;

    public IdleStanceAnimation(class_742 player) {
        this.player = player;
    }

    @Override public boolean isActive() {
        evaluate();
        // Stays active while any weight remains, so the fade-out is still ticked and rendered
        // after the stance stops being wanted.
        return weight > 0F || prevWeight > 0F || wanted != null || combat != null;
    }

    /** Ease the weight toward {@link #wanted}; a fade-out must finish before the stance may change. */
    @Override public void tick() {
        // evaluate runs from both isActive and tick, but the age check advances it once per game
        // tick.
        evaluate();
        prevWeight = weight;
        if (wanted != null && wanted == shown) {
            // The weight rises 1/6 per tick, reaching full weight after 6 ticks.
            weight = Math.min(1F, weight + 1F / BLEND_TICKS);
        } else {
            // The weight falls over 6 ticks, or over 2 ticks (0.5 per tick) while an attack is
            // live and has not struck.
            weight = Math.max(0F, weight - 1F / (attacking ? ATTACK_CLEAR_TICKS : BLEND_TICKS));
            if (weight <= 0F) {
                // shown changes only at zero weight, so a stance change always fades fully out
                // before the new stance fades in, with no cross-blend.
                shown = wanted;
            }
        }
    }

    /**
     * Advance the state machine for the current {@code player.age}: note a live attack (the combat linger clock),
     * pick the combat stance for the grip, and want it only while the player stands still.
     */
    private void evaluate() {
        // Keyed on player age, so repeated queries within one tick see the same state.
        if (player.field_6012 == lastEvaluatedAge) {
            return;
        }
        lastEvaluatedAge = player.field_6012;
        AttackSession session = ClientCombat.sessionFor(player);
        if (session != null) {
            lastAttackAge = player.field_6012;
        }
        // A pending attack both blocks standing still and speeds up the fade-out.
        attacking = session != null && !session.hasStruck();
        // lastAttackAge starts at Integer.MIN_VALUE / 2, so this subtraction cannot overflow into
        // a small value and no one starts in combat. After an attack at age 100, combat lasts
        // through age 180.
        boolean inCombat = player.field_6012 - lastAttackAge <= COMBAT_TICKS;
        boolean still = player.field_42108.method_48566() < STILL_LIMB_SPEED
                && player.method_24828() && !player.method_5715() && !player.method_6115() && !player.method_5765() && !player.method_5681() && !player.method_6128() && !player.method_6113() && !player.method_7325() && !attacking;
        // The combat stance is only held while in combat and when idle stances are enabled.
        combat = CleanCombosClientConfig.get().idleStances && inCombat ? stanceFor() : null;
        // The stance is only shown while standing still.
        wanted = still ? combat : null;
    }

    /**
     * The grip's stance right now, or {@code null} when there are no hands or the main hand is empty: a fist →
     * {@link Stance#UNARMED}, otherwise by {@link SwingPlanner#hands}' grip.
     */
    private @Nullable Stance stanceFor() {
        SwingPlanner.Hands hands = SwingPlanner.hands(player);
        // An empty main-hand stack gives no stance. This is checked before the fist test.
        if (hands == null || player.method_6047().method_7960()) {
            return null;
        }
        if (hands.main().isFist()) {
            return Stance.UNARMED;
        }
        return hands.grip() == Grip.TWO_HANDED ? Stance.TWO_HANDED
                : hands.grip() == Grip.DUAL_WIELD ? Stance.DUAL_WIELD
                        : Stance.ONE_HANDED;
    }

    /**
     * Pose frame 0 of the shown stance, scaled by the frame weight. Left-handed players read the mirrored bone and
     * negate the values ({@code (x, -y, -z)} rotations, X-negated positions).
     */
    @Override public void setupAnim(float tickDelta) {
        // The weight interpolated to this frame.
        float w = class_3532.method_16439(tickDelta, prevWeight, weight);
        // Smoothstep eases the blend: w 0.5 stays 0.5 and w 0.25 becomes 0.15625.
        frameWeight = w * w * (3F - 2F * w);
        rotation.clear();
        position.clear();
        // An unloaded clip is treated like zero weight. frameWeight is set to 0 so get3DTransform
        // passes the base through.
        KeyframeAnimation animation = shown != null && frameWeight > 0F
                && PlayerAnimationRegistry.getAnimation(shown.id) instanceof KeyframeAnimation keyframes ? keyframes : null;
        if (animation == null) {
            frameWeight = 0F;
            return;
        }
        boolean mirror = player.method_6068() == class_1306.field_6182;
        for (String bone : BONES) {
            // When mirrored, read the opposite side's track and mirror its values.
            String source = mirror ? mirrorBone(bone) : bone;
            // Only tick 0 is read; a stance is the clip's first frame held still.
            Vector3f rot = ClipSampler.sample(animation, source, TransformType.ROTATION, 0F);
            Vector3f pos = ClipSampler.sample(animation, source, TransformType.POSITION, 0F);
            if (mirror) {
                rot.set(rot.x, -rot.y, -rot.z);
                pos.set(-pos.x, pos.y, pos.z);
            }
            // Offsets are pre-scaled in place, so get3DTransform only has to add them.
            rotation.put(bone, rot.mul(frameWeight));
            position.put(bone, pos.mul(frameWeight));
        }
    }

    @Override public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f base) {
        if (frameWeight <= 0F) {
            return base;
        }
        Vector3f offset = switch (type) {
            case ROTATION -> rotation.get(modelName);
            case POSITION -> position.get(modelName);
            default -> null;
        };
        if (offset == null) {
            return base;
        }
        // The offset is added onto whatever base earlier layers produced, not set as an absolute
        // transform.
        return new Vec3f(base.getX() + offset.x, base.getY() + offset.y, base.getZ() + offset.z);
    }

    /**
     * The third-person model in first person while in combat or while a stance is still faded in; otherwise none.
     */
    @Override public FirstPersonMode getFirstPersonMode(float tickDelta) {
        // This tests combat rather than wanted, so the third-person model stays in first person
        // throughout combat, even while moving.
        return (combat != null) || (shown != null && (weight > 0F || prevWeight > 0F))
                ? FirstPersonMode.THIRD_PERSON_MODEL : FirstPersonMode.NONE;
    }

    /**
     * Arms are shown for an unarmed stance or when first-person arms are enabled; otherwise only the held items
     * ({@link #ITEMS_ONLY}).
     */
    @Override public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
        // The unarmed stance always shows the arms, since it has no held items.
        return shown == Stance.UNARMED || combat == Stance.UNARMED
                || CleanCombosClientConfig.get().firstPersonArms ? ARMS_AND_ITEMS : ITEMS_ONLY;
    }

    private static String mirrorBone(String bone) {
        return switch (bone) {
            case "rightArm" -> "leftArm";
            case "leftArm" -> "rightArm";
            case "rightLeg" -> "leftLeg";
            case "leftLeg" -> "rightLeg";
            // Body, head and torso have no side and read from their own track.
            default -> bone;
        };
    }
}
